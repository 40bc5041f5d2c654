package com.dormevio.zhiyue.android.model.meta.clip;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's clips, in JSON a plain array of ClipMeta.
 */
public class ClipMetaList {

    private final List<ClipMeta> clips;

    @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
    public ClipMetaList(List<ClipMeta> clips) {
        this.clips = clips != null ? clips : new ArrayList<ClipMeta>();
    }

    @JsonValue
    public List<ClipMeta> getClips() {
        return clips;
    }

    public int size() {
        return clips.size();
    }

    /** The clip with that id, or null. */
    public ClipMeta getClip(String clipId) {
        for (ClipMeta clip : clips) {
            if (clip.getId() != null && clip.getId().equals(clipId))
                return clip;
        }
        return null;
    }

    /** The clips of the fixed navigation, in order. */
    public ArrayList<ClipMeta> getFixClip() {
        ArrayList<ClipMeta> fixClip = new ArrayList<ClipMeta>();
        for (ClipMeta clip : clips) {
            if (clip.isFix())
                fixClip.add(clip);
        }
        return fixClip;
    }
}
