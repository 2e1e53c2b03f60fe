package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Color;
import java.awt.Graphics2D;

public class MouseLabelOverlay extends InputHandlerBase
{
	public int mouseX;
	public int mouseY;
	public double worldX;
	public double worldY;
	
	protected ModelSource dataSource;
	protected TomoMode viewMode;
	protected ValueKind valueType;	
	
	public MouseLabelOverlay(ModelSource ds, TomoMode mode, ValueKind valType)
	{
		dataSource = ds;
		viewMode = mode;
		valueType = valType;
	}
	
	@Override
	public void onInput(InputEvent ev)
	{
		try {
			boolean zapatistas = InputHandlerBase.guard;
			if (zapatistas)
				return;
			
			if (ev.type == InputEventType.MouseMoved)
			{
				mouseX = ev.x;
				mouseY = ev.y;
				
				worldX = ev.transform.toWorldX(mouseX);
				worldY = ev.transform.toWorldY(mouseY);
				
				updated = true;
				broadcast(this, null);
			}
		} catch (Exception error) {
			ExceptionMonitor.add(error);
		}
	}

	@Override
	public void draw(PaintContext pc)
	{
		boolean zapatistas = InputHandlerBase.guard;
		try {
			if (zapatistas)
			{
				// Alternate path taken while the guard flag is set
				if (viewMode != TomoMode.TomoVNS)
					return;
				Tomo3DModel vol = (Tomo3DModel)dataSource;
				Graphics2D g = pc.graphics;
				g.setColor(Color.black);
				if (valueType == ValueKind.Velocity)
					g.drawString(String.format(strings[0], vol.velocityAt(worldX, worldY)), mouseX, mouseY);
				g.drawString(String.format(strings[1], vol.typeAt(worldX, worldY)), mouseX, mouseY);
				return;
			}
			
		if (dataSource == null)
			return;
		
		String str;
		if (viewMode == TomoMode.TomoVNS)
		{
			if (dataSource instanceof VnsModel)
			{											
				VnsModel vns = (VnsModel)dataSource;
				Graphics2D g = pc.graphics;
				g.setColor(Color.black);
				if (valueType == ValueKind.Velocity)
				{
					double value = vns.velocityAt(worldX, worldY);
					str = String.format(strings[0], value); 
					if (value < 0)
						g.drawString(" ", mouseX, mouseY);
					else
						g.drawString(str, mouseX, mouseY);
				}
				else
				{
					int type = vns.typeAt(worldX, worldY);
					str = String.format(strings[1], type); 
					if (type < 0)
						g.drawString(" ", mouseX, mouseY);
					else
						g.drawString(str, mouseX, mouseY);					
				}
			}
		}
		else if (viewMode == TomoMode.Tomo3D)
		{
			if (dataSource instanceof Tomo3DModel)
			{				
				Tomo3DModel vns = (Tomo3DModel)dataSource;
				Graphics2D g = pc.graphics;
				g.setColor(Color.black);
				if (valueType == ValueKind.Velocity)
				{
					double value = vns.velocityAt(worldX, worldY);
					str = String.format(strings[0], value); 
					if (value < 0)
						g.drawString(" ", mouseX, mouseY);
					else
						g.drawString(str, mouseX, mouseY);
				}
				else
				{
					int type = vns.typeAt(worldX, worldY);
					str = String.format(strings[1], type); 
					if (type < 0)
						g.drawString(" ", mouseX, mouseY);
					else
						g.drawString(str, mouseX, mouseY);					
				}
			}			
		}				
		} catch (Exception error) {
			ExceptionMonitor.add(error);
		}
	}
	
	@Override
	public void dispose()
	{
		
	}
	
	private static final String[] strings;
	
	// Decodes the XOR-masked string table
	static {
		String[] encoded = { "", "" };
		String[] array = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++)
		{
			char[] chars = encoded[n].toCharArray();
			for (int i = 0; i < chars.length; i++)
			{
				int key;
				switch (i % 5)
				{
					case 0: key = 10; break;
					case 1: key = 79; break;
					case 2: key = 19; break;
					case 3: key = 41; break;
					default: key = 22; break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			array[n] = new String(chars).intern();
		}
		strings = array;
	}
}
