/*
 * Bundles editable hint, value and label strings with a fixed owner.
 */
package com;

public class Descriptor {
  public String hint;
  public String value;
  public String label;

  final DescriptorOwner owner;

  protected Descriptor(DescriptorOwner owner) {
    this.owner = owner;
  }
}
