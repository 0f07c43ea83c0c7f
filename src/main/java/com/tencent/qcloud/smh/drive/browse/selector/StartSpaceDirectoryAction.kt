/*
 * Opens a directory selector for the space picked in the space selector, passing its id, team and
 * name with an empty directory path.
 */
package com.tencent.qcloud.smh.drive.browse.selector

import app.ui.click.CooperationSpaceViewModel

internal suspend fun SpaceSelectorFragment.startSpaceDirectoryAction(result: CooperationSpaceViewModel.SpaceViewData) {
    val team = result.team
    startNewFragment(
        DirectorySelectorFragment.newInstance(
            result.spaceId,
            directoryPath = "",
            team = team,
            spaceName = result.spaceName
        )
    )
}
