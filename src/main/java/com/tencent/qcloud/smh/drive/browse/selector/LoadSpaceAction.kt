/*
 * Opens a directory selector for the chosen team's space, keeping the current directory path and
 * extending the team path with the team's name.
 */
package com.tencent.qcloud.smh.drive.browse.selector

import app.collapse.TeamViewData
import app.service.TeamSpaceResolver
import com.tencent.cloud.smh.user.model.Team

internal suspend fun DirectorySelectorFragment.loadSpaceAction(selectedTeam: TeamViewData) {
    val team = Team(selectedTeam.id, selectedTeam.name)
    val teamPath = arrayListOf<String>()
    // A null current team path yields an empty list. Otherwise the name is appended, so [A] with
    // team B becomes [A, B].
    mViewModel.teamPath?.let {
        teamPath.addAll(it)
        teamPath.add(selectedTeam.name)
    }
    // If no space resolves for the team, no screen is opened.
    TeamSpaceResolver.getTeamSpace(team)?.let {
        startNewFragment(
            DirectorySelectorFragment.newInstance(
                it.spaceId,
                directoryPath = mViewModel.directoryPath,
                team = team,
                spaceName = this.getSpaceName(),
                teamPath = teamPath
            )
        )
    }
}
