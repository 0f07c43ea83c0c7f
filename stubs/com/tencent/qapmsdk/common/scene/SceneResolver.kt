// Stand-in for the QAPM performance SDK (com.tencent.qapmsdk): plain stand-in that monitors and sends nothing.
package com.tencent.qapmsdk.common.scene

object SceneResolver {
    @Volatile
    private var scene: String = ""

    fun getCurrentScene(): String = scene
}
