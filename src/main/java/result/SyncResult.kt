/*
 * Wraps a single value, which may be null, and nothing more.
 */
package result

class SyncResult(val value: Any?)
