package com.BrasaLin;

public class ReservedPlaceholder {
}
