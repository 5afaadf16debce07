// Stand-in for adbase.AdEventContract of the ad core (not published): the bid hooks the core calls
// on an adapter once its ad has loaded.
package adbase;

public interface AdEventContract {
    void onBindAndWin();

    void onBindAndFail(String message);
}
