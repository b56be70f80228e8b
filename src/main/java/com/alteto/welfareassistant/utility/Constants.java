/*
 * Declares a final class with no fields or methods.
 */
package com.alteto.welfareassistant.utility;

public final class Constants
{
}
