/*
 * Gives the listener dispatcher the name used for SharedPool.release's releaser.
 */
package app.audio

typealias Releaser = util.ListenerDispatcher
