/*
 * Keeps one loader per clip and tag pair in an access-ordered, size-bounded map, creating a
 * ClipItemNewManager on the first grab. All methods synchronize on this object, so lookups,
 * creation and eviction do not interleave.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The managers of the clips (and tags) in use, at most capacity of them; the one used least
 * recently is dropped first.
 */
public class ClipItemManagers {

    final ArticleManager articleManager;
    final UserManager userManager;
    final AppCountsManager appCountsManager;
    final CardMetaBuilder cardMetaBuilder;
    final ZhiyueApi api;
    final LinkedHashMap<String, ClipItemManagerHandle> managers;

    public ClipItemManagers(final int capacity, ArticleManager articleManager,
                            UserManager userManager, AppCountsManager appCountsManager,
                            AppClipManager appClipManager, CardMetaBuilder cardMetaBuilder,
                            ZhiyueApi api) {
        this.articleManager = articleManager;
        this.userManager = userManager;
        this.appCountsManager = appCountsManager;
        this.cardMetaBuilder = cardMetaBuilder;
        this.api = api;
        // Access order plus removeEldestEntry give least-recently-used eviction. With capacity 2,
        // grabbing A and B, getting A, then grabbing C drops B.
        managers = new LinkedHashMap<String, ClipItemManagerHandle>(capacity, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, ClipItemManagerHandle> eldest) {
                return size() > capacity;
            }
        };
    }

    /**
     * Never creates a manager and returns null when none is held, but a hit still counts as a use
     * for eviction.
     */
    public synchronized ClipItemManagerHandle get(String clipId, String tagId) {
        return managers.get(key(clipId, tagId));
    }

    public synchronized ClipItemManagerHandle grab(String clipId, String tagId) {
        ClipItemManagerHandle manager = managers.get(key(clipId, tagId));
        if (manager == null) {
            // The tag exists only in the map key; the manager is built for the clip alone, always
            // with full set to true.
            manager = new ClipItemNewManager(api, articleManager, userManager,
                    appCountsManager, cardMetaBuilder, clipId, true);
            managers.put(key(clipId, tagId), manager);
        }
        return manager;
    }

    public synchronized void remove(String clipId, String tagId) {
        managers.remove(key(clipId, tagId));
    }

    private static String key(String clipId, String tagId) {
        // Clip c1 with tag t1 gives "c1/t1"; a null tag gives "c1/null".
        return clipId + "/" + tagId;
    }
}
