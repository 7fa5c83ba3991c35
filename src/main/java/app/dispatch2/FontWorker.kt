/*
 * Gives FontRequestLoader a second name inside the dispatch2 package.
 */
package app.dispatch2

typealias FontWorker = emoji.FontRequestLoader
