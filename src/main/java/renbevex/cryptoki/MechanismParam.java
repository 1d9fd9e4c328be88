package renbevex.cryptoki;

/**
 * Marks an object that can be passed as the parameter of a mechanism.
 */
public interface MechanismParam
{
}
