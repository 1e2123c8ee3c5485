package strategy

/** Writes the values of one class. */
interface WriteStrategy
