/*
 * Declares VirusDetection as a class with no fields or members.
 */
package com.tencent.cloud.smh.user.model

class VirusDetection
