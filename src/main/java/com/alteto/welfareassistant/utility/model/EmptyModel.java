package com.alteto.welfareassistant.utility.model;

/**
 * Has no fields or methods, so only its type carries meaning.
 */
public final class EmptyModel {
}
