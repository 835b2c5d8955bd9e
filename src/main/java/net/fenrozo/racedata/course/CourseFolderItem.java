/*
 * One point of a folder, tagged with its folder key.
 */
package net.fenrozo.racedata.course;

public class CourseFolderItem {
    public String folderKey;
    public double longitude;
    public double latitude;
}
