/*
 * Builds a LayeredView and gives it two child entries: the LayoutNode at order 0 and an active,
 * visible StyleNode at order 9999. Both nodes stay reachable through public fields. When
 * ExecutionFlags.mode is nonzero, construction also toggles the shared AppContext.flowFlag.
 */
package com.BrasaLin;

public class ViewConfig 
{
	public LayeredView     view;
	public String        label;
	public LayoutNode     layout;
	public ChildEntry  layoutRule;
	public StyleNode       style;
	
	final ViewHandler owner;

	/**
	 * ViewConfig: Constructor
	 * @param HandlerInstance
	 * @param unt
	 * @param transform
	 */
	public ViewConfig(ViewHandler HandlerInstance,UnitSpec unt,ViewTransform transform)
	{
        int executionFlag = ExecutionFlags.mode;

		owner = HandlerInstance;
		label = "";
		layout = new LayoutNode();
		layoutRule = new ChildEntry();
		style = new StyleNode();

		// create and initialize the corresponding view
		view = new LayeredView(transform,unt);
		
		layoutRule.node = layout;
		layoutRule.order = 0;
		view.getChildren().add(layoutRule);
		
		style.active = true;
		style.visible = true;
		
		ChildEntry styleRule = new ChildEntry();
		
		styleRule.node = style;
		styleRule.order = 9999;
		view.getChildren().add(styleRule);

		// Each construction with a nonzero mode flips the flag once, so two such constructions
		// leave it at its earlier value.
		if (executionFlag != 0) {
			AppContext.flowFlag = !AppContext.flowFlag;
		}

	}
	
}
