/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.dalteza.events;

class MainApplication_ComponentTreeDeps {
}
