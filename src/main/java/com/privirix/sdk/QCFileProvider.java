/*
 * Declares an app-specific FileProvider subclass with no added behaviour.
 */
package com.privirix.sdk;

import androidx.core.content.FileProvider;

public class QCFileProvider extends FileProvider {
}
