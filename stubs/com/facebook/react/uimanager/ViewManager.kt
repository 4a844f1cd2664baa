// Stand-in for React Native (its bridge is native code and the JS is not here): only the members
// this project calls. Native modules are created from the ReactPackages, and every event the modules
// emit is printed and handed to the listeners of the host side (ReactContext.addEventListener).
package com.facebook.react.uimanager

abstract class ViewManager<T, C>
