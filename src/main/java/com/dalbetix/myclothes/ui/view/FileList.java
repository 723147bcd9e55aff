package com.dalbetix.myclothes.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dalbetix.myclothes.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The file picker's list: the entries of one folder. A folder opens when tapped; a file closes the
 * picker dialog and is handed to the OnFileSelectedListener.
 */
public class FileList extends ListView {

    public interface OnPathChangedListener {
        void onChanged(String path);
    }

    public interface OnFileSelectedListener {
        void onSelected(String directory, String fileName);
    }

    private String path;
    private List<File> files = new ArrayList<>();
    private OnPathChangedListener pathChangedListener;
    private OnFileSelectedListener fileSelectedListener;

    public FileList(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File file = files.get(position);
                if (file.isDirectory()) {
                    setPath(file.getPath());
                } else {
                    if (FileUtil.getDialog() != null)
                        FileUtil.getDialog().dismiss();
                    // The directory ends with a separator, so the caller can append the name.
                    if (fileSelectedListener != null)
                        fileSelectedListener.onSelected(file.getParent() + File.separator, file.getName());
                }
            }
        });
    }

    /**
     * The parent of the given folder, or the folder itself at the root. Example: "/a/b/c/" gives
     * "/a/b".
     */
    public String delteLastFolder(String path) {
        String parent = new File(path).getParent();
        return parent != null ? parent : path;
    }

    public String getPath() {
        return path;
    }

    /**
     * Shows the entries of the folder, or none when it can't be listed.
     */
    public void setPath(String path) {
        this.path = path;
        List<File> list = FileUtil.getDirFileList(path);
        files = list != null ? list : new ArrayList<File>();
        ArrayList<String> names = new ArrayList<>();
        for (File file : files)
            names.add(file.isDirectory() ? file.getName() + File.separator : file.getName());
        setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
        if (pathChangedListener != null)
            pathChangedListener.onChanged(path);
    }

    public void setOnFileSelected(OnFileSelectedListener listener) {
        this.fileSelectedListener = listener;
    }

    public void setOnPathChangedListener(OnPathChangedListener listener) {
        this.pathChangedListener = listener;
    }
}
