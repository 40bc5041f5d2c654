package com.dormevio.zhiyue.android.model.meta.clip;

import com.dormevio.zhiyue.android.utils.StringUtils;

import java.util.ArrayList;

/** The app's clips in their order (a JSON array of ClipMeta). */
public class ClipMetaList extends ArrayList<ClipMeta> {

    /**
     * Gives the first clip whose id matches (null-tolerant), so of duplicate ids only the first is
     * found. Gives null when none matches.
     */
    public ClipMeta getClip(String clipId) {
        for (ClipMeta clip : this) {
            if (StringUtils.equals(clip.getId(), clipId))
                return clip;
        }
        return null;
    }

    /** The clips of the fixed navigation, in order. */
    public ArrayList<ClipMeta> getFixClip() {
        // A new list on each call; it is empty when no clip is fixed.
        ArrayList<ClipMeta> fixClip = new ArrayList<ClipMeta>();
        for (ClipMeta clip : this) {
            if (clip.isFix())
                fixClip.add(clip);
        }
        return fixClip;
    }
}
