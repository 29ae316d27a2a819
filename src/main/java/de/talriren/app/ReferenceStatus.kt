/*
 * Possible outcomes held by a ResolvedReference.
 */
package de.talriren.app

enum class ReferenceStatus { AVAILABLE, RELOCATED, MISSING, AMBIGUOUS }
