package com.SoldeBex.Shared;

//-----------------------------------------------------//
public interface Messenger$Listener
//-----------------------------------------------------//
{ public void handleMessenger( Messenger$Message Message , Object Variant , Object WhatChanged ); } // Messenger$Listener
