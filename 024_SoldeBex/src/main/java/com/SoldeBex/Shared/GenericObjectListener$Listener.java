package com.SoldeBex.Shared;

//-----------------------------------------------------//
public interface GenericObjectListener$Listener
//-----------------------------------------------------//
{ public void handleGenericObjectListener( Object o1 , Object o2 ); } // GenericObjectListener$Listener
