/*
 * Holds a map's caption with its race layers, folder layers and jump points; each list is an
 * immutable empty list until assigned.
 */
package net.fenrozo.racedata.map;

import java.util.Collections;
import java.util.List;

public class MapData {
	public String caption;
	
	public List<RaceLayer> raceLayers = Collections.emptyList();
	public List<FolderLayer> folderLayers = Collections.emptyList();
	public List<JumpPoint> jumpPoints = Collections.emptyList();
}
