/*
 * Text after the file name's last dot, or empty when there is no dot.
 */
package quabeza

import java.io.File

fun File.getFileExtension(): String {
    return name.substringAfterLast('.', "")
}
