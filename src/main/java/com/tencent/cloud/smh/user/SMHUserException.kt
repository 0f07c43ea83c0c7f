/*
 * Declares a class with no members, constructor parameters or supertype.
 */
package com.tencent.cloud.smh.user

class SMHUserException
