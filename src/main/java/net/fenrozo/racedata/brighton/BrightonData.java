/*
 * Plain holder for one public string field, homeScreenDateText, with no logic.
 */
package net.fenrozo.racedata.brighton;

public class BrightonData {

    public String homeScreenDateText;

}
