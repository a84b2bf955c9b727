// Stand-in for org.openstreetmap.gui.jmapviewer.MemoryTileCache. Map tiles come from a tile server
// that cannot be reached here, so this cache holds nothing.
package org.openstreetmap.gui.jmapviewer;

public class MemoryTileCache {
}
