/*
 * Six named instance modes with no fields, methods or behavior.
 */
package app.device;

public enum InstanceMode
{
	ONLY_ONE,
	MULTI,
	ONLY_ONE_IN_PROCESS,
	MULTI_TIMES_IN_PROCESS,
	ONLY_ONE_TIME,
	MULTI_TIMES
}
