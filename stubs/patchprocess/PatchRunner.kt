// Stand-in for Tinker's patch processor (com.tencent.tinker.lib.patch.UpgradePatch), under the package name the code
// uses: registered with TinkerPatchService; no patch is ever processed.
package patchprocess

class PatchRunner
