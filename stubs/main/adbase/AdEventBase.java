// Stand-in for adbase.AdEventBase of the ad core (not published): the root of every ad event; no
// member of it is called.
package adbase;

public abstract class AdEventBase {
}
