package domain

/**
 * Resolves a VAST document through its wrapper chain (WrapperChainResolver).
 */
interface ConverterComponent
