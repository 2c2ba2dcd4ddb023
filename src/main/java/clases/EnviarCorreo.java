/*
 * Declares the public class EnviarCorreo with no fields or methods.
 */
package clases;

public class EnviarCorreo
{
}
