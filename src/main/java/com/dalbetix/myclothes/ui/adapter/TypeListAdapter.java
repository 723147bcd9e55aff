/*
 * Shows each type name as a button in a RecyclerView, followed by one extra row that adds a new
 * type. onBindViewHolder picks the row kind by position. A type row sends clicks to the listener
 * with TypeManager's type at that position, and offers deletion through a confirmation dialog that
 * reloads the list on success. The last row first reports null to the listener and then opens the
 * add dialog. Button text comes from the adapter's own list, but clicks and deletes read
 * TypeManager by position, so the two lists are expected to line up.
 */
package com.dalbetix.myclothes.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dalbetix.myclothes.R;
import com.dalbetix.myclothes.manager.GuiManager;
import com.dalbetix.myclothes.manager.TypeManager;
import com.dalbetix.myclothes.util.DeBugUtil;

import java.util.ArrayList;

public class TypeListAdapter extends RecyclerView.Adapter<TypeListAdapter.TypeListViewHolder>{

    private ArrayList<String> types;
    private Context context;
    private OnItemClickListener listener;

    public TypeListAdapter(Context context, ArrayList<String> types){
        this.types = types;
        this.context = context;
    }

    /**
     * Returns null for any position at or past the list size, including the trailing new-type row,
     * and also when the list is null.
     */
    private String getType(int position){
        if(types != null && types.size() > position){
            return types.get(position);
        }else{
            return  null;
        }
    }

    /**
     * 타입의 개수를 가져온다.
     * 타입의 개수 + 1은 타입 추가를 위해서
     * @return
     */
    @Override
    public int getItemCount() {
        // The extra row is the new-type button. For example, 3 types give 4 rows, with position 3
        // as the add row. A null list gives 0 rows, so onBindViewHolder is never reached without a
        // list.
        return types != null ? types.size() + 1 : 0;
    }


    @Override
    public TypeListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //접속되는 클래스를 정의한다.
        //LayoutInflater를 통해 뷰를 세팅해 holder를 만듬
        LinearLayout itemLayout = (LinearLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.type_item_layout, null);
        // The view was inflated with a null parent, so its root gets no layout params from the
        // XML. MATCH_PARENT width here makes each row span the list.
        itemLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        return new TypeListViewHolder(itemLayout);
    }

    @Override
    public void onBindViewHolder(TypeListViewHolder holder, final int position) {
        DeBugUtil.log("TypeListAdapter", "position: "+position);

        // Both branches set text, text size, visibility and listeners because a recycled holder
        // may last have been bound as the other kind of row.
        if(types.size() > position) {
            holder.itemButton.setText(getType(position));
            holder.itemButton.setTextSize(20);
            holder.itemButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null){
                        // This looks up TypeManager's type at this position rather than using the
                        // adapter's list entry shown on the button.
                        listener.onItemClick(TypeManager.getInstance().getType(position));
                    }
                }
            });
            holder.deleteButton.setVisibility(View.VISIBLE);
            //삭제 대화상자를 표시하고 type folder를 삭제한다.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GuiManager.getInstance().showMessageDialog(context.getString(R.string.delete_type_message), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            //type 삭제
                            boolean result = TypeManager.getInstance().deleteType(TypeManager.getInstance().getType(position));
                            // A false result means the type could not be deleted. The list is then
                            // left as it is and a toast explains why.
                            if(!result){
                                //삭제하지 못하면 메시지를 표시한다.
                                Toast.makeText(context, R.string.exist_type_folder, Toast.LENGTH_SHORT).show();
                            }else{
                                //삭제되면 타입 목록을 다시 가져와 갱신한다.
                                types = TypeManager.getInstance().getTypeList();
                                // Swapping in TypeManager's fresh list and rebinding every row
                                // moves the add row up by one and gives remaining rows new
                                // captured positions.
                                notifyDataSetChanged();
                            }

                        }
                    });

                }
            });
        }else{
            //'새 타입' 버튼을 세팅한다.
            holder.deleteButton.setVisibility(View.GONE);
            holder.itemButton.setText(context.getString(R.string.new_type));
            holder.itemButton.setTextSize(16);
            holder.itemButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null){
                        // Null tells the listener that the new-type row was clicked rather than a
                        // type.
                        listener.onItemClick(null);
                    }
                    GuiManager.getInstance().showTypeAddDialog(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The dialog callback's view is cast to EditText, and its text becomes
                            // the name passed to addType.
                            EditText editText = (EditText)view;
                            String typeName = editText.getText().toString();
                            TypeManager.getInstance().addType(typeName);
                        }
                    });
                }
            });
        }

    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;

    }

    //★ViewHolder : 타입 버튼과 삭제 버튼을 처리한다.
    public class TypeListViewHolder extends RecyclerView.ViewHolder{
        public Button itemButton;
        public ImageButton deleteButton;
        public TypeListViewHolder(View view) {
            super(view);
            itemButton = (Button) view.findViewById(R.id.type_button);
            deleteButton = (ImageButton) view.findViewById(R.id.type_delete_button);
        }
    }

    //★OnItemClickListener : 타입 클릭 시 호출되는 Listener
    //'새 타입' 버튼이 클릭된 경우 null을 보낸다.
    public interface OnItemClickListener {
        public void onItemClick(String type);
    }
}
