/*
 * Wraps one `ChannelGroup`, set at construction and returned by `getOwner`; the field is
 * package-visible and can be reassigned from within the package.
 */
package com.BrasaLin;

 public class OwnerHolder {

     public OwnerHolder(ChannelGroup group) {
         owner = group;
     }

     public ChannelGroup getOwner() {
         return owner;
     }

     @Override
     public String toString() {
         return "";
     }
     ChannelGroup owner;
 }
