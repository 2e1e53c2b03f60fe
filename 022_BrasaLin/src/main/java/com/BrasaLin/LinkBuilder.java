/*
 * Collects Link objects built from four integers and a shared LayerTableLoader, keeping only links
 * whose own valid flag is set. addLink never reads or writes the index and value fields. The
 * constructor sets those fields to starting values of -9999 and zero.
 */
package com.BrasaLin;

import java.util.ArrayList;

public class LinkBuilder
{
    public boolean addLink(final int first, final int second, final int third, final int fourth) {
        final boolean guardFlag = Flags2.guardFlag;
        if (guardFlag) {
            return (first & 0x1) != 0x0;
        }
        // Any negative argument rejects the request before a Link is constructed, so negative
        // values never reach the Link constructor.
        if (first < 0) {
            return false;
        }
        if (second < 0) {
            return false;
        }
        if (third < 0) {
            return false;
        }
        if (fourth < 0) {
            return false;
        }
        // The Link decides its own validity. An invalid one is dropped and false is returned, so
        // addLink only ever appends valid links.
        final Link link = new Link(this.owner, first, second, third, fourth);
        if (link.valid) {
            this.links.add(link);
            return true;
        }
        return false;
    }
    
    final LayerTableLoader owner;
    
    public LinkBuilder(final LayerTableLoader owner) {
        final boolean guardFlag = Flags2.guardFlag;
        this.owner = owner;
        // The three indices start at -9999, a value below any list position.
        this.firstIndex = -9999;
        this.secondIndex = -9999;
        this.thirdIndex = -9999;
        this.firstValue = 0.0;
        this.secondValue = 0.0;
        this.thirdValue = 0.0;
        this.fourthValue = 0.0;
        this.fifthValue = 0.0;
        this.sixthValue = 0.0;
        this.links = new ArrayList<Link>();
        if (guardFlag) {
            AppContext.guardFlag = !AppContext.guardFlag;
        }
    }
    
    public int firstIndex;
    public int secondIndex;
    public int thirdIndex;
    public double firstValue;
    public double secondValue;
    public double thirdValue;
    public double fourthValue;
    public double fifthValue;
    public double sixthValue;
    public ArrayList<Link> links;
}
