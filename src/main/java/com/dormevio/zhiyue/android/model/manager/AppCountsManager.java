package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.utils.UserSettings;

/**
 * Keeps, in the settings, the update time of each clip the user has seen, so a clip whose
 * server time is newer can be told apart.
 */
public class AppCountsManager {

    final UserSettings userSettings;

    public AppCountsManager(UserSettings userSettings) {
        this.userSettings = userSettings;
    }

    /**
     * The value last stored by updateClipTime for this clip.
     */
    public long getOldClipUpdateTime(String clipId) {
        return userSettings.getClipUpdateTime(clipId);
    }

    /** Records the clip's update time as seen by the user. */
    public void updateClipTime(String userId, String clipId, String updateTime) {
        // updateTime must be a decimal number; anything else, null included, throws
        // NumberFormatException.
        userSettings.setClipUpdateTime(clipId, Long.parseLong(updateTime));
    }
}
