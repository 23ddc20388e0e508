package com.zentelio.mc;

import java.util.Objects;

/**
 * ConnectAddress.
 * Used to hold an ipaddress/port/type (host:port/name) definition.
 *
 */
public class ConnectAddress implements Comparable {
    public static final char PORT_DELIMETER = ':';
    public static final char TYPE_DELIMETER = '/';
    /**
     * Special delimeters for an alias (shortname/friendly name) used for the GUI
     */
    public static final char ALIAS_PREFIX_DELIMETER = '(';
    public static final char ALIAS_SUFFIX_DELIMETER = ')';
    /**
     * Constants for the different types of connection strings (TYPE_DELIMETER)
     */
    public static final String NODE_MONITOR_SERVICES = "NodeMonitorServices";
    public static final String ICLIENT_MANAGE = "IClientManage";
    public static final String IMESSAGE_MONITOR = "MessageMonitor";
    public static final String NAMING_SERVICE = "NamingService";
    // attributes
    private String address;
    /**
     * The alias is for display only; equals, hashCode, toString and compareTo ignore it.
     */
    private String alias;
    private int port;
    private String type;
    /**
     * Constructor allows derivations
     */
    protected ConnectAddress() {
    }
    public ConnectAddress(String address, int port, String type) {
        this.address = address;
        this.port = port;
        this.type = type;
    }
    /**
     * Get accessor method for the property address.
     * @return String
     */
    public String getAddress() {
        return address;
    }
    /**
     * Set accessor method for the property address.
     * @param address String
     */
    public void setAddress(String address) {
        this.address = address;
    }
    /**
     * Get accessor method for the property alias.
     * @return String
     */
    public String getAlias() {
        return alias;
    }
    /**
     * Set accessor method for the property alias.
     * @param alias String
     */
    public void setAlias(String alias) {
        this.alias = alias;
    }
    public void setPort(int port) {
        this.port = port;
    }
    public int getPort() {
        return port;
    }
    public void setType(String type) {
        this.type = type;
    }
    public String getType() {
        return type;
    }
    /**
     * Format as address:port/type
     * @return String
     */
    public String toString() {
        // Gives e.g. "host:1099/NamingService"; a null address or type prints as "null".
        return new StringBuffer().append(this.address).append(PORT_DELIMETER).append(this.port).append(TYPE_DELIMETER)
                .append(this.type).toString();
    }
    /**
     * Return the string with the optional alias
     * @return String
     */
    public String toStringWithAlias() {
        // Gives e.g. "host:1099/NamingService(ns1)", the form parse reads back.
        return (this.alias == null) ? this.toString() : new StringBuffer().append(this.toString()).append(
                ALIAS_PREFIX_DELIMETER).append(this.alias).append(ALIAS_SUFFIX_DELIMETER).toString();
    }
    /**
     * Test if this a client interface.
     * @return boolean
     */
    public boolean isClient() {
        return ICLIENT_MANAGE.equals(this.type);
    }
    /**
     * Test if this a message monitor interface.
     * @return boolean
     */
    public boolean isMessageMonitor() {
        return IMESSAGE_MONITOR.equals(this.type);
    }
    /**
     * Test if this a node monitor interface.
     * @return boolean
     */
    public boolean isNodeMonitor() {
        return NODE_MONITOR_SERVICES.equals(this.type);
    }
    /**
     * Test if this is an instance of the naming service
     * @return boolean
     */
    public boolean isNamingService() {
        return NAMING_SERVICE.equals(this.type);
    }
    /**
     * Only addresses with the same address, port and type are equal
     * @see Object#equals(Object)
     * @param obj Object
     * @return boolean
     */
    public boolean equals(Object obj) {
        // The alias is not compared, and a null address or type equals only null.
        if (obj instanceof ConnectAddress) {
            ConnectAddress object = (ConnectAddress) obj;
            if (address == null ? object.getAddress() != null : !address.equals(object.getAddress())) {
                return false;
            }
            if (port != object.getPort()) {
                return false;
            }
            if (type == null ? object.getType() != null : !type.equals(object.getType())) {
                return false;
            }
            return true;
        } else {
            return false;
        }
    }
    /**
     * Equal addresses (same address, port and type) hash alike
     * @see Object#hashCode()
     * @return int
     */
    public int hashCode() {
        return Objects.hash(address, port, type);
    }
    /**
     * @see java.lang.Comparable#compareTo(Object)
     * @param obj Object
     * @return int
     */
    public int compareTo(Object obj) {
        // Orders by the text form, so ports compare as strings: "host:900" sorts after
        // "host:1099".
        return this.toString().compareTo(obj.toString());
    }
    /**
     * Parse a formatted address (ipAddr:port/type)
     * @param formattedAddress String
     * @throws IllegalArgumentException - thrown when missing port or type
     * @throws NumberFormatException - thrown when an invalid port #
     * @return ConnectAddress
     */
    public static ConnectAddress parse(String formattedAddress)
    throws IllegalArgumentException, NumberFormatException {
        ConnectAddress addy = new ConnectAddress();
        // The type is everything after the first '/', so a '/' inside the address would split it
        // there.
        int typeIndex = formattedAddress.indexOf(TYPE_DELIMETER);
        int portIndex;
        int aliasIndex;
        int aliasEnd;
        String type;
        if (typeIndex == -1) {
            throw new IllegalArgumentException("invalid type");
        }
        type = formattedAddress.substring(typeIndex + 1);
        // The alias is the text between the first '(' and the first ')' of the type part; anything
        // after ')' is dropped.
        aliasIndex = type.indexOf(ALIAS_PREFIX_DELIMETER);
        if (aliasIndex > -1) {
            aliasEnd = type.indexOf(ALIAS_SUFFIX_DELIMETER);
            if (aliasEnd == -1) {
                throw new IllegalArgumentException("invalid port");
            }
            addy.setAlias(type.substring(aliasIndex + 1, aliasEnd));
            type = type.substring(0, aliasIndex);
        }
        addy.setType(type);
        // The port lies between the first ':' and the first '/'; if the only ':' comes after the
        // '/', substring throws StringIndexOutOfBoundsException.
        portIndex = formattedAddress.indexOf(PORT_DELIMETER);
        if (portIndex == -1) {
            throw new IllegalArgumentException("invalid port");
        }
        // Spaces around the port make parseInt throw NumberFormatException.
        addy.setPort(Integer.parseInt(formattedAddress.substring(portIndex + 1, typeIndex)));
        // e.g. "host:1099/NamingService(ns1)" gives address host, port 1099, type NamingService
        // and alias ns1.
        addy.setAddress(formattedAddress.substring(0, portIndex));
        return addy;
    }
}
