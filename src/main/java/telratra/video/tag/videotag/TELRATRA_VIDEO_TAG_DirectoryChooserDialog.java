/*
 * A dialog for picking a folder: it lists the folders inside the current one, with ".." first to go
 * up, a tap on a name goes into that folder, "New folder" (when enabled) makes a folder there and
 * goes into it, and OK hands the current folder to the listener.
 */
package telratra.video.tag.videotag;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class TELRATRA_VIDEO_TAG_DirectoryChooserDialog {

    public interface ChosenDirectoryListener {
        void onChosenDir(String chosenDir);
    }

    Context context;
    ChosenDirectoryListener listener;
    boolean newFolderEnabled = false;
    File dir;
    ArrayList<String> names = new ArrayList<>();
    ArrayAdapter<String> adapter;
    AlertDialog dialog;

    public TELRATRA_VIDEO_TAG_DirectoryChooserDialog(Context context, ChosenDirectoryListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setNewFolderEnabled(boolean enabled) {
        newFolderEnabled = enabled;
    }

    /** Opens the dialog at the given folder, or at the folder holding the given file. */
    public void chooseDirectory(String path) {
        File start = new File(path);
        if (!start.isDirectory()) {
            start = start.getParentFile();
        }

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        if (newFolderEnabled) {
            Button newFolder = new Button(context);
            newFolder.setText("New folder");
            newFolder.setOnClickListener(v -> askNewFolder());
            layout.addView(newFolder);
        }
        ListView list = new ListView(context);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, pos, id) -> {
            String name = names.get(pos);
            open(name.equals("..") ? dir.getParentFile() : new File(dir, name));
        });
        layout.addView(list);

        dialog = new AlertDialog.Builder(context)
                .setTitle(start.getAbsolutePath())
                .setView(layout)
                .setPositiveButton("OK", (d, which) -> listener.onChosenDir(dir.getAbsolutePath()))
                .setNegativeButton("Cancel", null)
                .create();
        open(start);
        dialog.show();
    }

    /** Makes folder the current one and lists its folders, ".." first when it has a parent. */
    void open(File folder) {
        dir = folder;
        names.clear();
        if (dir.getParentFile() != null) {
            names.add("..");
        }
        ArrayList<String> folders = new ArrayList<>();
        // listFiles gives null for a folder the app may not read, such as one above its storage.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    folders.add(f.getName());
                }
            }
        }
        Collections.sort(folders);
        names.addAll(folders);
        adapter.notifyDataSetChanged();
        dialog.setTitle(dir.getAbsolutePath());
    }

    void askNewFolder() {
        final EditText input = new EditText(context);
        new AlertDialog.Builder(context)
                .setTitle("New folder name")
                .setView(input)
                .setPositiveButton("OK", (d, which) -> {
                    File folder = new File(dir, input.getText().toString());
                    if (folder.mkdir()) {
                        open(folder);
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}
