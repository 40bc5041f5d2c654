package com.dormevio.zhiyue.android.service.draft;

import android.content.Context;

import com.dormevio.zhiyue.android.model.meta.draft.Draft;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The user's unsent drafts, written as a JSON array to drafts.json in the app's files. */
public class DraftManager {
    private static final String TAG = "DraftManager";

    private final File file;
    /**
     * Guarded by this object's lock; both methods are synchronized.
     */
    private final List<Draft> drafts = new ArrayList<Draft>();

    public DraftManager(Context context) {
        file = new File(context.getFilesDir(), "drafts.json");
    }

    /**
     * This is kept in memory only; nothing reaches the file until save runs.
     */
    public synchronized void addDraft(Draft draft) {
        drafts.add(draft);
    }

    /** Writes the drafts; call it off the main thread. */
    public synchronized void save() {
        try {
            // Each save replaces the whole file with the current list. Errors are only logged, so
            // the caller never learns that a save failed.
            FileOutputStream out = new FileOutputStream(file);
            out.write(JsonWriter.writeValue(drafts).getBytes("UTF-8"));
            out.close();
        } catch (Exception e) {
            Log.e(TAG, "drafts not saved: " + e.getMessage());
        }
    }
}
