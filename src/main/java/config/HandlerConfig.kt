/*
 * A configuration type with no state; the tests pass an instance of it to createHandler.
 */
package config

class HandlerConfig
