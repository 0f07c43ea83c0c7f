package app.data

import com.google.gson.reflect.TypeToken
import com.tencent.cloud.smh.user.model.TeamId

// Gson types of the TeamId list that team_media's children column holds as JSON text.
class TeamIdListReadToken : TypeToken<List<TeamId>>()

class TeamIdListWriteToken : TypeToken<List<TeamId>>()
