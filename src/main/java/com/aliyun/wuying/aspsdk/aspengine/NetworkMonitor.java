/*
 * Tracks Wi-Fi and cellular networks that carry an IPv4 address, and lets a caller route a socket,
 * given as an int descriptor, through the tracked network that owns a given local IPv4 address. A
 * process-wide singleton holds the ConnectivityManager. startMonitor and stopMonitor count
 * references under sLock, so the system callback is registered on the first start and unregistered
 * when the count returns to zero. The callback fills and empties a handle-keyed map of NetworkInfo
 * snapshots and forwards each change to the registered listeners. bindSocketToNetwork reads that
 * same map from the caller's thread.
 */
package com.aliyun.wuying.aspsdk.aspengine;

import androidx.annotation.NonNull;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.util.Log;

import java.io.FileDescriptor;
import java.lang.reflect.Field;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class NetworkMonitor {

    private static final String TAG = NetworkMonitor.class.getSimpleName();

    private static volatile NetworkMonitor sInstance;

    /**
     * Guards both singleton creation and the reference count in startMonitor and stopMonitor.
     */
    private static final Object sLock = new Object();

    /**
     * Default bodies are empty, so a subclass overrides only the events it needs. Both methods run
     * on the thread that delivers the ConnectivityManager callbacks.
     */
    public static class NetworkListener {
        public void onNetworkAvailable(NetworkInfo networkInfo) {
        }
        public void onNetworkLost(NetworkInfo networkInfo) {
        }
    }

    private ConnectivityManager mConnectivityManager;
    /**
     * Non-null only while a system callback is registered; unregisterSystemCallback clears it, so
     * the next first start builds a fresh callback.
     */
    ConnectivityManager.NetworkCallback mNetworkCallback = null;

    /**
     * Keyed by Network.getNetworkHandle(); filled and emptied from the system callback, and read
     * by bindSocketToNetwork from the caller's thread, so it is a concurrent map.
     */
    private ConcurrentHashMap<Long, NetworkInfo> mAvailableNetworks = new ConcurrentHashMap<>();
    /**
     * Copy-on-write, so listeners can be added or removed while the callback is iterating without
     * a ConcurrentModificationException.
     */
    private List<NetworkListener> mListeners = new CopyOnWriteArrayList<>();
    /**
     * Number of startMonitor calls not yet matched by stopMonitor; it is read and written only
     * inside sLock.
     */
    private int mReferenceCount = 0;

    private NetworkMonitor(Context context) {
        // The singleton outlives any one caller, so it keeps only the service obtained from the
        // application context.
        mConnectivityManager = (ConnectivityManager)context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Network.bindSocket accepts only a FileDescriptor, so the raw int is written into the private
     * descriptor field through reflection. This throws if the field is absent or inaccessible on
     * the running platform. The descriptor is not duplicated, so the caller still owns fd and is
     * responsible for closing it.
     */
    private FileDescriptor createFileDescriptorFromInt(int fd) throws NoSuchFieldException, IllegalAccessException {
        FileDescriptor fileDescriptor = new FileDescriptor();
        Field field = FileDescriptor.class.getDeclaredField("descriptor");
        field.setAccessible(true);
        field.setInt(fileDescriptor, fd);
        return fileDescriptor;
    }

    private void logCurrentNetworks() {
        final StringBuilder builder = new StringBuilder();
        builder.append("current network ");
        for (NetworkInfo info : mAvailableNetworks.values()) {
            builder.append(info.toString());
            builder.append(" ");
        }
        Log.d(TAG, builder.toString().trim());
    }

    /**
     * Double-checked lazy creation: the volatile field lets the unlocked first read see a fully
     * built instance. The context passed on any later call is ignored.
     */
    public static NetworkMonitor getInstance(Context context) {
        if (sInstance == null) {
            synchronized (sLock) {
                if (sInstance == null) {
                    sInstance = new NetworkMonitor(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns null when capabilities or link properties are gone, when the transport is neither
     * Wi-Fi nor cellular, or when the network has no IPv4 address. Wi-Fi is checked first, so a
     * network reporting both transports is classed as Wi-Fi.
     */
    private NetworkInfo getNetworkInfo(Network network) {
        NetworkInfo info = new NetworkInfo();
        info.network = network;
        NetworkCapabilities capabilities = mConnectivityManager.getNetworkCapabilities(network);
        if (capabilities == null) {
            return null;
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            info.type = NetworkType.NETWORK_WIFI;
        } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            info.type = NetworkType.NETWORK_CELLULAR;
        } else {
            return null;
        }
        LinkProperties linkProperties = mConnectivityManager.getLinkProperties(network);
        if (linkProperties == null) {
            return null;
        }
        List<LinkAddress> addresses = linkProperties.getLinkAddresses();
        // Each IPv4 link address becomes one InterfaceInfo under the same interface name; IPv6
        // addresses are skipped.
        for (LinkAddress address : addresses) {
            InetAddress inetAddress = address.getAddress();
            if (inetAddress instanceof Inet4Address) {
                InterfaceInfo interfaceInfo = new InterfaceInfo();
                interfaceInfo.name = linkProperties.getInterfaceName();
                interfaceInfo.ipv4 = inetAddress.getHostAddress();
                info.interfaces.add(interfaceInfo);
            }
        }
        if (info.interfaces.isEmpty()) {
            Log.i(TAG, "getNetworkInfo error, can't find ipv4 interface");
            return null;
        }

        return info;
    }

    /**
     * Compares localIp as an exact string against each IPv4 address, and returns false for a null
     * localIp because equals(null) is false.
     */
    private boolean isIpAvailableOnNetworkInfo(NetworkInfo info, String localIp) {
        for (InterfaceInfo interfaceInfo : info.interfaces) {
            if (interfaceInfo.ipv4.equals(localIp)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Network.getNetworkHandle and Network.bindSocket(FileDescriptor) need API 23. Below that
     * level this method only logs, mNetworkCallback stays null and nothing is tracked, although
     * startMonitor still raises the count.
     */
    private void registerSystemCallback() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Log.i(TAG, "start NetworkMonitor");
            mNetworkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(@NonNull Network network) {
                    NetworkCapabilities capabilities = mConnectivityManager.getNetworkCapabilities(network);
                    if (capabilities == null) {
                        return;
                    }
                    if (!capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) &&
                            !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        return;
                    }

                    // Only networks that already have an IPv4 address enter the map. Entries are
                    // added only here, so a network that gains its address after onAvailable is
                    // never added.
                    NetworkInfo networkInfo = getNetworkInfo(network);
                    if (networkInfo == null) {
                        return;
                    }
                    Log.d(TAG, "onAvailable network: " + networkInfo.toString());
                    // Keyed by handle so that onLost, which receives the same Network, can find
                    // and remove the entry. A repeated onAvailable replaces the earlier snapshot.
                    mAvailableNetworks.put(network.getNetworkHandle(), networkInfo);
                    logCurrentNetworks();
                    for (NetworkListener listener : mListeners) {
                        listener.onNetworkAvailable(networkInfo);
                    }
                }

                @Override
                public void onLost(@NonNull Network network) {
                    // Networks filtered out on arrival are not in the map, so their loss is
                    // ignored and no listener hears of it.
                    NetworkInfo networkInfo = mAvailableNetworks.get(network.getNetworkHandle());
                    if (networkInfo == null) {
                        return;
                    }
                    Log.d(TAG, "onLost network: " + networkInfo.toString());
                    mAvailableNetworks.remove(network.getNetworkHandle());
                    logCurrentNetworks();
                    for (NetworkListener listener : mListeners) {
                        listener.onNetworkLost(networkInfo);
                    }
                }
            };
            // With two transport types the request matches a network that has either one of them,
            // not only one that has both.
            NetworkRequest request = new NetworkRequest.Builder()
                    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                    .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                    .build();
            mConnectivityManager.registerNetworkCallback(request, mNetworkCallback);
        } else {
            Log.e(TAG, "startMonitor error, sdk version is too low");
        }
    }

    private void unregisterSystemCallback() {
        // The exception is caught so that a failure to unregister does not abort the stop. The map
        // is cleared afterwards so no stale network remains available for binding.
        if (mNetworkCallback != null && mConnectivityManager != null) {
            try {
                mConnectivityManager.unregisterNetworkCallback(mNetworkCallback);
                Log.i(TAG, "System network callback unregistered");
            } catch (Exception e) {
                Log.e(TAG, "Error unregistering network callback", e);
            }
            mNetworkCallback = null;
            mAvailableNetworks.clear();
        }
    }

    /**
     * Binds the socket to the first tracked network whose IPv4 address equals localIp, so its
     * traffic uses that network whatever the default route is. It returns false before any
     * matching onAvailable, below API 23, or when reflection or bindSocket throws. If two networks
     * share the IP, the map's iteration order decides which one is used.
     */
    public boolean bindSocketToNetwork(int fd, String localIp) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (NetworkInfo networkInfo : mAvailableNetworks.values()) {
                if (isIpAvailableOnNetworkInfo(networkInfo, localIp)) {
                    try {
                        FileDescriptor fileDescriptor = createFileDescriptorFromInt(fd);
                        networkInfo.network.bindSocket(fileDescriptor);
                        Log.d(TAG, "bindSocketToNetwork success fd:"+fd + " bind local ip:" + localIp);
                        return true;
                    } catch (Exception e) {
                        Log.e(TAG, "bindSocketToNetwork error fd: " + fd + " localIp:" + localIp + " msg:" + e.getMessage());
                        return false;
                    }
                }
            }
            Log.i(TAG,"bindSocketToNetwork fail in availableNetworks cant find ip:"+localIp);
        } else {
            Log.e(TAG, "bindSocketToNetwork error, sdk version is too low");
        }
        return false;
    }

    public void registerListener(NetworkListener listener) {
        mListeners.add(listener);
    }

    /**
     * Only the first start, when the count is 0, registers the callback; later starts only
     * increment. Example: start, start, stop leaves the count at 1 with the callback still
     * registered.
     */
    public void startMonitor() {
        synchronized (sLock) {
            if (mReferenceCount <= 0) {
                registerSystemCallback();
            }
            mReferenceCount++;
            Log.i(TAG, "startMonitor: reference count = " + mReferenceCount);
        }
    }

    /**
     * Extra stops are ignored with a warning so the count never goes negative. The callback is
     * removed only when the count drops from 1 to 0.
     */
    public void stopMonitor() {
        synchronized (sLock) {
            if (mReferenceCount <= 0) {
                Log.w(TAG, "stopMonitor called with no active reference");
                return;
            }
            mReferenceCount--;
            if (mReferenceCount == 0) {
                unregisterSystemCallback();
            }
            Log.i(TAG, "stopMonitor: reference count = " + mReferenceCount);
        }
    }

    public void unregisterListener(NetworkListener listener) {
        mListeners.remove(listener);
    }

    public enum NetworkType {
        NETWORK_UNKNOWN,
        NETWORK_WIFI,
        NETWORK_CELLULAR
    }

    /**
     * One IPv4 address on a network's interface. A network with several IPv4 addresses gets one
     * entry per address, all with the same name.
     */
    public class InterfaceInfo {
        String name;
        String ipv4;
    }

    /**
     * A snapshot taken when the network became available; it is not refreshed if the network's
     * addresses later change.
     */
    public class NetworkInfo {
        Network network;
        NetworkType type = NetworkType.NETWORK_UNKNOWN;
        List<InterfaceInfo> interfaces = new ArrayList<>();

        @NonNull
        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("Network:");
            builder.append(network.toString());
            builder.append(" Type:");
            switch (type) {
                case NETWORK_WIFI:
                    builder.append("Wi-Fi");
                    break;
                case NETWORK_CELLULAR:
                    builder.append("CELLULAR");
                    break;
                default:
                    builder.append("Unknown Type");
                    break;
            }

            for (InterfaceInfo interfaceInfo : interfaces) {
                builder.append(" {Interface Name:");
                builder.append(interfaceInfo.name);
                builder.append(" IPv4 Address:");
                builder.append(interfaceInfo.ipv4);
                builder.append("}");
            }
            return builder.toString();
        }
    }

}
