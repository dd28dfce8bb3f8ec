package letv.desktop;

/**
 * Binder interface of the desktop manager system service (DesktopManagerService), called by apps
 * through DesktopManager.get().
 */
interface IDesktopManager {
    void setCurrentDesktopIndex(int desktopIndex);
    int getCurrentDesktopIndex();
    void setCurrentDesktopVisibility(boolean isVisible);
    boolean isCurrentDesktopShowed();
    boolean switchToSignalDesktop(String portName);
    void setCurrentPortName(String portName);
    String getCurrentPortName();
    boolean switchToAppDesktop();
    boolean switchToAppDesktopWithAnim();
    boolean switchToTVDesktop();
    boolean switchToTVDesktopWithAnim();
    boolean switchToLeftDesktop();
    boolean switchToRightDesktop();
    boolean switchToNextDesktop();
    boolean isSwitching();
    void setCurrentPlayChannel(String channelId);
    String getCurrentPlayChannel();
    boolean switchToVodDesktop(int page);
    boolean switchToSearchDesktop();
}
