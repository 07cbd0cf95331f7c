package elteto.kim.bluetoothcarconnectionlistener;

/**
 * One bonded device in the list: its name, MAC address and whether it is ticked.
 */
public class BluetoothDeviceItem {
    private String name;
    private String mac;
    private boolean selected;

    public BluetoothDeviceItem(String name, String mac, boolean selected) {
        this.name = name;
        this.mac = mac;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public String getMac() {
        return mac;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
