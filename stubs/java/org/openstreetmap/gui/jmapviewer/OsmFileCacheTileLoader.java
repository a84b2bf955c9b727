// Stand-in for org.openstreetmap.gui.jmapviewer.OsmFileCacheTileLoader. Map tiles come from a tile
// server that cannot be reached here, so this loader loads nothing and the map is drawn on a plain
// background.
package org.openstreetmap.gui.jmapviewer;

import java.io.File;

public class OsmFileCacheTileLoader {
    public OsmFileCacheTileLoader(JMapViewer map, File cacheDir) {
    }
}
