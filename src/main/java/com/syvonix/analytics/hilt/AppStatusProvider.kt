/*
 * Empty class with an injectable no-argument constructor, so Hilt can create it without a module.
 */
package com.syvonix.analytics.hilt

import javax.inject.Inject

class AppStatusProvider @Inject constructor()
