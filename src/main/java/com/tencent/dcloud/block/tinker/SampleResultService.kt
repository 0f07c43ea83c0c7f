package com.tencent.dcloud.block.tinker

/**
 * The patch-result service class that TinkerHotfixManager hands to TinkerPatchService. The
 * Tinker stand-in runs no patch, so no result ever reaches it.
 */
class SampleResultService
