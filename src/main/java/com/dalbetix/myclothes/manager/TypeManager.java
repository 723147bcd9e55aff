/*
 * Keeps the clothing type names in memory as one shared instance, saves them to the app-private
 * file typeList.dat with Java serialization, and adds four default types when a read fails. init
 * must be given a Context before addType can show its duplicate dialog or saveTypeList can write;
 * loadTypeList takes its own Context. getType maps between a type name and its position in the
 * list. Deleting by name is refused while any clothing item from ClothesManager still uses that
 * type. destroy clears the instance, so the next getInstance call builds a new, empty manager.
 */
package com.dalbetix.myclothes.manager;

import android.content.Context;
import android.view.View;

import com.dalbetix.myclothes.R;
import com.dalbetix.myclothes.model.ClothesItem;
import com.dalbetix.myclothes.util.DeBugUtil;
import com.dalbetix.myclothes.util.PreferenceUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.SyncFailedException;
import java.util.ArrayList;

/**
 * 의류타입 정보 리스트를 저장하고 관리
 */
public class TypeManager {

	/**
	 * Created lazily by getInstance and set back to null by destroy.
	 */
	private static TypeManager instance;
	private Context context;
	
	/**
	 * The order matters: getType(String) returns positions in this list and getType(int) reads
	 * them, so removing an entry moves every later type down one index.
	 */
	private ArrayList<String> typeList;
	
	/**
	 * saved is reset when saveTypeList starts and set again in its finally block, so checkSave
	 * returns false while a save is still running.
	 */
	private boolean loaded = false, saved = false;
	
	public TypeManager() {
		super();
		typeList = new ArrayList<String>();
	}
	
	/**
	 * Only reached from loadTypeList after a failed read. It goes through addType, so a name
	 * already in the list would bring up the duplicate dialog.
	 */
	private void addDefaultTypes() {
		addType("TOP");
		addType("BOTTOM");
		addType("SHOES");
		addType("CAP");
	}
	
	public static TypeManager getInstance() {
		if(instance == null) {
			instance = new TypeManager();
		}
		return instance;
	}
	
	public void addType(String type) {
		// contains compares with equals, so the match is case-sensitive: "TOP" and "top" are
		// stored as two different types.
		if(typeList != null && !typeList.contains(type)) {
			typeList.add(type);
		}
		else {
			// The dialog text comes from the Context stored by init. The click listener does
			// nothing, so the dialog only informs.
			GuiManager.getInstance().showMessageDialog(context.getString(R.string.duplicate_type), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
				}
			});
		}
	}
	
	//저장체크
	public boolean checkSave() {
		return saved;
	}
	
	//index의 타입을 삭제
	public void deleteType(int index) {
		if(typeList != null) {
			// This is the index overload of remove. The index must be in 0..size-1, or ArrayList
			// throws IndexOutOfBoundsException.
			typeList.remove(index);
		}
	}
	
	//조건부 삭제
	public boolean deleteType(String type) {
		boolean isDeleted = false;
		if(typeList != null && typeList.contains(type)) {
			boolean needDelete = true;
			ArrayList<ClothesItem> clothesList = ClothesManager.getInstance().getClothesList();
			// Scans the whole clothes list. If even one item has the type "CAP", deleteType("CAP")
			// returns false and the list stays unchanged.
			for(ClothesItem item : clothesList) {
				if(item.getType().equals(type)) {
					needDelete = false;
				}
			}
			
			if(needDelete) {
				typeList.remove(type);
				isDeleted = true;
			}
		}
		return isDeleted;
	}
	
	public void destroy() {
		instance = null;
		context = null;
	}
	
	//타입의 인덱스를 리턴
	public int getType(String type) {
		// Returns -1 when the name is absent or null. The linear scan stops at the first equal
		// entry.
		int index = -1;
		if(typeList != null && type != null) {
			for(int i = 0; i < typeList.size(); i++) {
				if(typeList.get(i).equals(type)) {
					index = i;
					break;
				}
			}
		}
		return index;
	}
	
	//인덱스에 해당하는 타입이름을 리턴
	public String getType(int index) {
		String typeName = null;
		// Only the upper bound is checked: with four types, index 4 gives null instead of
		// throwing.
		if(typeList != null && typeList.size() > index) {
			typeName = typeList.get(index);
		}
		return typeName;
	}
	
	/**
	 * Returns the live list, not a copy, so changes made by a caller change this manager's state
	 * directly.
	 */
	public ArrayList<String> getTypeList() {
		return typeList;
	}
	
	public void init(Context context) {
		this.context = context;
	}
	
	public boolean isLoaded() {
		return loaded;
	}
	
	//data/data/유저/files/typeList.dat 에 저장된 의류타입 데이터 로딩
	@SuppressWarnings({ "unchecked", "resource" })
	public void loadTypeList(Context context) {
		if(context != null) {
			// try-with-resources closes the stream on every path. A successful read replaces the
			// whole list with the deserialized one.
			try (FileInputStream fis = context.openFileInput("typeList.dat")) {
				ObjectInput input = new ObjectInputStream(fis);
				
				typeList = (ArrayList<String>)input.readObject();
				fis.close();
				input.close();
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure ends here with an empty list and the flag set: a missing file, a bad
				// cast or corrupt data. The finally block then adds the defaults.
				typeList = new ArrayList<String>();
				PreferenceUtil.setSharedPreference(context, "KEY_TYPELIST_FIRST", "OK");
			}
			finally {
				// Set even after a failed read, so isLoaded() means the load finished, not that
				// it succeeded.
				loaded = true;
				DeBugUtil.log(getClass().getSimpleName(), "=====타입로딩완료=====");
				
				// The four default types are added when the loaded list is empty and the flag is "OK",
				// which only a failed read sets; adding them clears it.
				if(typeList.size() == 0 && PreferenceUtil.getSharedPreference(context, "KEY_TYPELIST_FIRST").equals("OK")) {
					addDefaultTypes();
					PreferenceUtil.setSharedPreference(context, "KEY_TYPELIST_FIRST", "");
				}
				
				if(typeList != null) {
					DeBugUtil.log("@@", "타입로딩, list: "+typeList.size());
				}
				else {
					DeBugUtil.log("@@", "타입로딩, list: "+"null");
				}
			}
		}
	}
	
	//data/data/유저/files/typeList.dat 에 의류타입데이터 저장
	public void saveTypeList() {
		// Cleared before writing, so checkSave reports false until the finally block runs.
		saved = false;
		if(context != null && typeList != null) {
			try (FileOutputStream fos = context.openFileOutput("typeList.dat", Context.MODE_PRIVATE)) {
				ObjectOutputStream oos = new ObjectOutputStream(fos);
				
				oos.writeObject(typeList);
				// Forces the written bytes to storage before the stream is closed.
				fos.getFD().sync();
				fos.close();
				oos.close();
				DeBugUtil.log("saveTypeList", "타입저장완료 typeList: "+typeList.size());
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (SyncFailedException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Set even when an IOException was caught, so saved means the attempt is finished,
				// not that it succeeded. The progress dialog is hidden in either case.
				saved = true;
				GuiManager.getInstance().checkAndHideProgressDialog();
			}
		}
	}
}
