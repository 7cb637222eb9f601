package de.syvivel.radi.export;

import de.syvivel.radi.ActionProxy;
import de.syvivel.radi.ComponentData;
import de.syvivel.radi.LayoutData;
import de.syvivel.radi.PopupContainer;
import de.syvivel.radi.events.ListenerData;
import de.syvivel.radi.rbean.PropertyBridge;
import java.util.Iterator;
import java.util.Vector;

/**
 * Merges generated members into the parsed top class. Each addMissing step adds only what the
 * parsed class lacks, so code that is already there is kept.
 */
public class ClassExporter {
	// --- Instance variables ---
	
	LayoutData theLayout;
	ExportData exportData;

	private ExportData oldData;
	private Vector innerClasses;
	private CodeBlock topClass;
	
	/**
	 * A block holding raw lines of generated code. Its kind is 0 for undefined, 1 for a
	 * constructor, 2 for a method and 3 for an inner class. toString uses the kind only for its
	 * label.
	 */
	class PrintableBlock extends CodeBlock {
		// 0 = undefined, 1 = constructor, 2 = method, 3 = inner class
		private int kind = 0;
		
		/**
		 * Has no parent block and passes level -1 to setCodeLines.
		 */
		PrintableBlock(int start, int end) throws ParseException {
			super(null);
			
			setCodeLines(start, end, -1);
		}
		
		PrintableBlock(CodeBlock parent, Vector lines, int kind) {
			super(parent);
			
			codeLines = lines;
			this.kind = kind;
		}
		
		public int getKind() {
			return kind;
		}
		
		public String toString() {
			String s = "Undefined";
			
			if(kind == 1) {
				s = "Constructor";
			}
			else if(kind == 2) {
				s = "Method";
			}
			else if(kind == 3) {
				s = "InnerClass";
			}
			
			// Yields, for example, "PrintableBlock[12 code lines, 3 commentLines, kind=Method
			// (4/15)]". The comment-line part is left out when commentLines is null.
			return new StringBuffer("PrintableBlock[").append(codeLines.size()).
					append(" code lines").
					append(commentLines == null ? "" : new StringBuffer(", ").
					append(commentLines.size()).append(" commentLines").
					toString()).
					append(", kind=").append(s).
					append(" (").append(start).append("/").append(end).
					append(")").
					toString();
		}
	}
	
	private void addMissingFields()
		throws ParseException {
		Vector fields = theLayout.getOuterFields(
			exportData.isExportAnonymous());
		
		// getUsedActions returns an empty vector, if actions are unused
		Vector actions = theLayout.getUsedActions(
			exportData.isExportAnonymous());
		
		if(fields.isEmpty() && actions.isEmpty())
			// no missing fields
			return;
		
		ClassBlock cb = (ClassBlock)topClass;
		Iterator ii = fields.iterator();
		
		// add missing fields
		while(ii.hasNext()) {
			FieldData fd = (FieldData)ii.next();
			// A result of -1 means the field is already declared. A value of 0 or more is used as
			// the insert position. Any other negative value falls back to getFieldPosition.
			int pos = fieldExists(cb, fd.getType(), fd.getName());
			
			if(pos == -1)
				// field already exists
				continue;
			
			FieldBlock block = null;
			
			if(fd.getJavaInitializationString() != null) {
				block = new FieldBlock(cb,
					"private",
					fd.getType(),
					fd.getName(),
					fd.getJavaInitializationString());
			}
			else
				block = new FieldBlock(cb,
					getAccessSpecifier(exportData.getMemberAccess()),
					fd.getType(),
					fd.getName());
			
			String[] comments = fd.getComments(exportData.isExportAnonymous());
			
			if(comments != null) {
				block.setCommentLines(comments, cb.level);
			}
			
			int insertPos = 0;

			if(pos >= 0)
				insertPos = pos;
			else
				insertPos = cb.getFieldPosition();
			
			if(insertPos == -1)
				cb.addChild(block);
			else {
				// Only a block inserted at index 0 that has no comments of its own gets an empty
				// comment line.
				if(insertPos == 0 && comments == null) {
					block.insertEmptyCommentLine();
				}
				cb.addChild(insertPos, block);
			}
		}
		
		if(actions.isEmpty())
			return;

		ii = actions.iterator();

		// add missing Actions
		while(ii.hasNext()) {
			ActionProxy ap = (ActionProxy)ii.next();
			// Actions are looked up by the fixed type "Action" and the proxy's variable name.
			int pos = fieldExists(cb, "Action", ap.getVariableName());
			
			if(pos == -1)
				// Action already exists
				continue;
			
			String variableName = ap.getVariableName();
			FieldBlock block = new FieldBlock(cb,
				getAccessSpecifier(exportData.getMemberAccess()),
				"Action",
				ap.getVariableName());
			
			// Let's add a nice comment with all components registered for the action
			Vector comments = new Vector();
			Vector components = theLayout.getComponentsForAction(variableName);
			comments.add("/**");
			comments.add(new StringBuffer(" * ").append(variableName).
				append(" is registered for:").toString());
			
			// An action with no registered components still gets a comment, reading "None".
			if(!components.isEmpty()) {
				Iterator jj = components.iterator();
				ComponentData lc;
				
				while(jj.hasNext()) {
					lc = (ComponentData)jj.next();
					comments.add(new StringBuffer(" *   ").
						append(lc.getExportClassName()).
						append(" ").
						append(lc.getFTPKey()).
						toString());
				}
			}
			else
				comments.add(" *   None");

			comments.add(" */");
			
			block.setCommentLines(comments, cb.level);
			
			int insertPos = 0;

			if(pos >= 0)
				insertPos = pos;
			else
				insertPos = cb.getFieldPosition();
			
			if(insertPos == -1)
				cb.addChild(block);
			else {
				// Action fields always carry a comment, so no empty comment line is inserted at
				// index 0.
				cb.addChild(insertPos, block);
			}
		}
	}
	
	private int fieldExists(CodeBlock block,
		String type,
		String name) throws ParseException {
		return ((ClassBlock)block).fieldExists(type, name, true);
	}
	
	/**
	 * Removes both accessors of each bridge: the setter as void with the setter argument type, and
	 * the getter with no argument. The backing field is removed only for the main property, and
	 * its type is the getter's return type.
	 */
	private void removePropertyBridges(Vector bridges) {
		if(bridges == null || bridges.isEmpty())
			return;
		
		Iterator ii = bridges.iterator();
		
		while(ii.hasNext()) {
			PropertyBridge pb = (PropertyBridge)ii.next();
			String rType = "void";
			String mName = pb.getSetterMethodName();
			String aType = pb.getSetterArgumentType();
			
			((ClassBlock)topClass).removeMethod(rType, mName, aType);
			
			rType = pb.getGetterReturnType();
			mName = pb.getGetterMethodName();
			aType = "";
			
			((ClassBlock)topClass).removeMethod(rType, mName, aType);
			
			if(pb.isMainProperty()) {
				String fType = pb.getGetterReturnType();
				String fName = pb.getPropertyName();
				
				((ClassBlock)topClass).removeField(fType, fName);
			}
		}
	}
	
	private void addMissingMethods()
		throws ParseException {
		ClassBlock cb = (ClassBlock)topClass;
		
		// 1st: check property bridge setters and getters
		if(theLayout.isRBean()) {
			Vector bridges = theLayout.getRBean().getPropertyBridges();
			
			if(bridges != null && !bridges.isEmpty()) {
				Iterator ii = bridges.iterator();
				
				while(ii.hasNext()) {
					PropertyBridge pb = (PropertyBridge)ii.next();
					
					if(!methodExists(cb,
						"void",
						pb.getSetterMethodName(),
						pb.getSetterArgumentType())) {
						MethodBlock block = new MethodBlock(cb,
							"public", 
							"void",
							pb.getSetterMethodName(), 
							pb.getSetterArgumentType(),
							pb.getSetterArgumentName());
						
						block.setCommentLines(pb.getSetterComments(),
							cb.level);
						
						block.setCodeLines(pb.getSetterCode(true),
							cb.level);
						
						int insertPos = cb.getMethodPosition(block);
						
						if(insertPos == -1)
							cb.addChild(block);
						else {
							if(insertPos == 0) {
								block.insertEmptyCommentLine();
							}
							
							cb.addChild(insertPos, block);
						}
					}
					
					if(!methodExists(cb,
						pb.getGetterReturnType(),
						pb.getGetterMethodName(),
						"")) {
						MethodBlock block = new MethodBlock(cb,
							"public", 
							pb.getGetterReturnType(),
							pb.getGetterMethodName(), 
							"",
							"");
						
						block.setCommentLines(pb.getGetterComments(),
							cb.level);
						
						block.setCodeLines(pb.getGetterCode(true),
							cb.level);
						
						int insertPos = cb.getMethodPosition(block);
						
						if(insertPos == -1)
							cb.addChild(block);
						else {
							if(insertPos == 0) {
								block.insertEmptyCommentLine();
							}

							cb.addChild(insertPos, block);
						}
					}
				}
			}
		}
		
		// 2nd: check Action methods
		Vector usedActions = theLayout.getUsedActions(true);
		
		if(!usedActions.isEmpty()) {
			Iterator ii = usedActions.iterator();
			ActionProxy ap;
			
			while(ii.hasNext()) {
				ap = (ActionProxy)ii.next();
				String actionName = ap.getActionName();
				// A forwarding action takes (ActionEvent e). Any other action takes no argument,
				// and both strings stay empty.
				String argumentType = (ap.isForwardEvent()) ? "ActionEvent" : "";
				String argumentName = (ap.isForwardEvent()) ? "e" : "";
				
				if(!methodExists(cb,	
					"void",
					actionName,
					argumentType)) {
					MethodBlock block = new MethodBlock(cb,
						getAccessSpecifier(exportData.getMethodAccess()),
						"void",
						actionName, 
						argumentType,
						argumentName,
						exportData.isMethodsAbstract());
					
					// Let's add a nice comment with all components forwarded to the action
					Vector components = theLayout.getComponentsForAction(ap.getVariableName());
					Vector comments = new Vector();
					String br;
					comments.add("/**");
					comments.add(" * This Action method is forwarded from:<br>");
					
					int index = 1;
					Iterator jj = components.iterator();
					ComponentData lc;
					
					while(jj.hasNext()) {
						br = "";
						
						// index starts at 1, so every line except the last gets "<br>". With 3
						// components, the first two end in "<br>".
						if(index++ < components.size())
							br = "<br>";
						
						lc = (ComponentData)jj.next();
						
						comments.add(new StringBuffer(" * ").
							append(getTab()).
							append(lc.getExportClassName()).
							append(" ").
							append(lc.getFTPKey()).
							append(br).
							toString());
					}
					
					if(ap.isForwardEvent()) {
						comments.add(" *");
						comments.add(" * @param e the original event");
					}
					
					comments.add(" */");
					
					block.setCommentLines(comments, cb.level);
					
					int insertPos = cb.getMethodPosition(block);
					
					if(insertPos == -1) {
						cb.addChild(block);
					}
					else {
						if(insertPos == 0) {
							block.insertEmptyCommentLine();
						}
						
						cb.addChild(insertPos, block);
					}
				}
				else {
					// methodExists returned true, so the method is there. Only its abstract
					// modifier is changed to match isMethodsAbstract. Its body and comments are
					// left alone.
					MethodBlock mb = cb.getMethodBlock(actionName, argumentType);
					
					if(exportData.isMethodsAbstract()) {
						if(mb.modifiers == null || !mb.modifiers.contains("abstract"))
							mb.changeToAbstract();
					}
					else if(mb.modifiers != null && mb.modifiers.contains("abstract"))
						mb.changeToNonAbstract();
				}
			}
		}
		
		// 3rd: check forwarded listeners
		Vector listeners = theLayout.getOuterListeners();
		
		if(!listeners.isEmpty()) {
			Iterator ii = listeners.iterator();
			ListenerData ld;
			
			while(ii.hasNext()) {
				ld = (ListenerData)ii.next();

				for(int i=0; i<ld.getMethodCount(); i++) {
					// Only listener methods flagged for forwarding produce a method, and its
					// argument is always named e.
					if(ld.getForwardMethod()[i]) {
						String actionName = ld.getActionName(i, false);
						String argumentType = ld.getArgumentType(i);
						
						if(!methodExists(cb,	
							"void",
							actionName,
							argumentType)) {
							MethodBlock block = new MethodBlock(cb,
								getAccessSpecifier(exportData.getMethodAccess()),
								"void",
								actionName, 
								argumentType,
								"e",
								exportData.isMethodsAbstract());
							
							String[] comments = ld.getComments(i, theLayout);
							
							block.setCommentLines(comments, cb.level);
							
							int insertPos = cb.getMethodPosition(block);
							
							if(insertPos == -1) {
								cb.addChild(block);
							}
							else {
								cb.addChild(insertPos, block);
							}
						}
						else {
							MethodBlock mb = cb.getMethodBlock(actionName, argumentType);
							
							if(exportData.isMethodsAbstract()) {
								if(mb.modifiers == null || !mb.modifiers.contains("abstract"))
									mb.changeToAbstract();
							}
							else if(mb.modifiers != null && mb.modifiers.contains("abstract"))
								mb.changeToNonAbstract();
						}
					}
				}
			}
		}
		
		// 4th: check popup methods
		Vector popupMethods = theLayout.getOuterPopupMethodPopups();
		
		if(popupMethods.isEmpty())
			return;
		
		Iterator ii = popupMethods.iterator();
		PopupContainer pc;

		while(ii.hasNext()) {
			pc  = (PopupContainer)ii.next();
			
			String actionName = pc.getMethodName();
			// Popup methods are matched on both parameter types (JPopupMenu, MouseEvent) and are
			// generated as (popup, e).
			String argumentType1 = "JPopupMenu";
			String argumentType2 = "MouseEvent";
			
			if(!methodExists(cb,	
				"void",
				actionName,
				argumentType1,
				argumentType2)) {
				MethodBlock block = new MethodBlock(cb,
					getAccessSpecifier(exportData.getMethodAccess()),
					"void",
					actionName, 
					argumentType1,
					argumentType2,
					"popup",
					"e",
					exportData.isMethodsAbstract());
				
				String[] comments = pc.getPopupMethodComments();
				
				block.setCommentLines(comments, cb.level);
				
				int insertPos = cb.getMethodPosition(block);
				
				if(insertPos == -1) {
					cb.addChild(block);
				}
				else {
					cb.addChild(insertPos, block);
				}
			}
			else {
				MethodBlock mb = cb.getMethodBlock(actionName, argumentType1, argumentType2);
				
				if(exportData.isMethodsAbstract()) {
					if(mb.modifiers == null || !mb.modifiers.contains("abstract"))
						mb.changeToAbstract();
				}
				else if(mb.modifiers != null && mb.modifiers.contains("abstract"))
					mb.changeToNonAbstract();
			}
		}
	}
	
	private boolean methodExists(CodeBlock block,
		String returnType,
		String name,
		String argumentType) throws ParseException {
		return ((ClassBlock)block).methodExists(
			returnType,
			name,
			argumentType);
	}
	
	private boolean methodExists(CodeBlock block,
		String returnType,
		String name,
		String argumentType1,
		String argumentType2) throws ParseException {
		return ((ClassBlock)block).methodExists(
			returnType,
			name,
			argumentType1,
			argumentType2);
	}
	
	// extendsWhat: 1 = panel, 2 = dialog, 3 = frame, 4 = applet, 5 = RBean
	private boolean addMissingConstructors() {
		// Constructors are regenerated whenever the extended type changed, even if the class
		// already has a constructor.
		boolean replaceAnyway = (oldData.getExtendsWhat() != exportData.getExtendsWhat());
		ClassBlock top = (ClassBlock)topClass;
		
		// A constructor is already present and the type is unchanged, so nothing is touched and
		// false is returned.
		if(!replaceAnyway && top.hasConstructor())
			return false;
		
		// Each branch first removes the members that belonged only to the old type: setupDialog
		// for a dialog, setupFrame and main for a frame, and init for an applet. It then replaces
		// every constructor with the generated one.
		if(exportData.getExtendsWhat() == 4) {
			if(oldData.getExtendsWhat() == 2)
				top.removeSetupDialogMethod();
			else if(oldData.getExtendsWhat() == 3) {
				top.removeSetupFrameMethod();
				top.removeMainMethod();
			}

			top.removeAllConstructors();
			
			PrintableBlock block = new PrintableBlock(topClass,
				getAppletConstructorCode(),
				1);
			
			int insertPos = top.getConstructorPosition();
			
			if(insertPos == -1) {
				top.addChild(block);
			}
			else {
				top.addChild(insertPos, block);
			}
		}
		else if(exportData.getExtendsWhat() == 2) {
			if(oldData.getExtendsWhat() == 3) {
				top.removeSetupFrameMethod();
				top.removeMainMethod();
			}
			else if(oldData.getExtendsWhat() == 4) {
				top.removeInitMethod();
			}
			top.removeAllConstructors();
			// The setupDialog method is removed even when the old type was already a dialog.
			top.removeSetupDialogMethod();
			
			PrintableBlock block = new PrintableBlock(topClass,
				getDialogConstructorCode(),
				1);
			
			int insertPos = top.getConstructorPosition();
			
			if(insertPos == -1) 
				top.addChild(block);
			else {
				top.addChild(insertPos, block);
			}
		}
		else if(exportData.getExtendsWhat() == 3) {
			if(oldData.getExtendsWhat() == 2) {
				top.removeSetupDialogMethod();
			}
			else if(oldData.getExtendsWhat() == 4) {
				top.removeInitMethod();
			}
			top.removeAllConstructors();
			// The setupFrame method is removed even when the old type was already a frame.
			top.removeSetupFrameMethod();
				
			PrintableBlock block = new PrintableBlock(topClass,
				getFrameConstructorCode(),
				1);
			
			int insertPos = top.getConstructorPosition();
			
			if(insertPos == -1)
				top.addChild(block);
			else {
				top.addChild(insertPos, block);
			}
		}
		else if(exportData.getExtendsWhat() == 1) {
			if(oldData.getExtendsWhat() == 2) {
				top.removeSetupDialogMethod();
			}
			else if(oldData.getExtendsWhat() == 3) {
				top.removeSetupFrameMethod();
				top.removeMainMethod();
			}
			else if(oldData.getExtendsWhat() == 4) {
				top.removeInitMethod();
			}
			
			top.removeAllConstructors();
			
			PrintableBlock block = new PrintableBlock(topClass,
				getPanelConstructorCode(),
				1);

			int insertPos = top.getConstructorPosition();

			if(insertPos == -1) {
				top.addChild(block);
			}
			else {
				top.addChild(insertPos, block);
			}
		}
		else if(exportData.getExtendsWhat() == 5) {
			if(oldData.getExtendsWhat() == 2) {
				top.removeSetupDialogMethod();
			}
			else if(oldData.getExtendsWhat() == 3) {
				top.removeSetupFrameMethod();
				top.removeMainMethod();
			}
			else if(oldData.getExtendsWhat() == 4) {
				top.removeInitMethod();
			}
			
			top.removeAllConstructors();
			PrintableBlock block = new PrintableBlock(topClass,
				getRBeanConstructorCode(),
				1);

			int insertPos = top.getConstructorPosition();

			if(insertPos == -1) {
				top.addChild(block);
			}
			else {
				top.addChild(insertPos, block);
			}
		}
		
		// Returns true whenever the early exit is not taken, whatever the value of getExtendsWhat.
		return true;
	}
	
	private void addMissingMainMethod()
		throws ParseException {
		if(!exportData.hasMain())
			// no main method needed
			return;
		
		ClassBlock cb = (ClassBlock)topClass;
	
		// With an existing main method, the class is left unchanged.
		if(cb.mainMethodExists(true))
			// main method already exists
			return;
		
		PrintableBlock block = new PrintableBlock(cb,
			getMainMethodCode(),
			2);
		
		// main and init share one insertion position and the same empty comment line at index 0.
		int insertPos = cb.getMainOrInitPosition();
		
		if(insertPos == -1) {
			cb.addChild(block);
		}
		else {
			if(insertPos == 0)
				block.insertEmptyCommentLine();
			
			cb.addChild(insertPos, block);
		}
	}
	
	private void addMissingInitMethod()
		throws ParseException {
		if(!exportData.hasInit())
			// no init method needed
			return;
		
		ClassBlock cb = (ClassBlock)topClass;
	
		if(cb.initMethodExists(true))
			// init method already exists
			return;
		
		PrintableBlock block = new PrintableBlock(cb,
			getInitMethodCode(),
			 2);
		
		int insertPos = cb.getMainOrInitPosition();
		
		if(insertPos == -1) {
			cb.addChild(block);
		}
		else {
			if(insertPos == 0)
				block.insertEmptyCommentLine();
			
			cb.addChild(insertPos, block);
		}
	}
	
	/**
	 * Runs only for a frame or a dialog, and only when updating its settings is enabled. The
	 * generated settings method takes the position returned by removing the old one.
	 */
	private void replaceSettingsMethod() {
		if(exportData.getExtendsWhat() == 3
			&& exportData.isUpdateFrameSettings()) {
			ClassBlock cb = (ClassBlock)topClass;
			int insertPos = cb.removeSetupFrameMethod();
			
			PrintableBlock block = new PrintableBlock(cb,
				getFrameSettingsCode(),
				2);
			
			cb.addChild(insertPos, block);
		}
		else if(exportData.getExtendsWhat() == 2
			&& exportData.isUpdateDialogSettings()) {
			ClassBlock cb = (ClassBlock)topClass;
			int insertPos = cb.removeSetupDialogMethod();
			
			PrintableBlock block = new PrintableBlock(cb,
				getDialogSettingsCode(),
				2);
			
			cb.addChild(insertPos, block);
		}
	}
	
	private void addMissingInnerClasses()
		throws ParseException {
		ClassBlock cb = (ClassBlock)topClass;
		
		Iterator ii;
		PrintableBlock block;
		int insertPos = -1;

		// add missing inner classes
		ii = innerClasses.iterator();
		Vector v = new Vector();
		
		while(ii.hasNext()) {
			InnerClassData icd = (InnerClassData)ii.next();
			
			// A missing inner class is inserted whole. An inner class that is already present is
			// passed to checkInnerClass instead.
			if(!cb.innerClassExists(icd)) {
				block = new PrintableBlock(cb,
					getInnerClassCode(icd),
					3);
				// The position is asked for again for each class, because each insertion shifts
				// the children.
				insertPos = cb.getInnerClassPosition();
				
				if(insertPos == -1)
					cb.addChild(block);
				else {
					if(insertPos == 0)
						block.insertEmptyCommentLine();
					
					cb.addChild(insertPos, block);
				}
			}
			else
				checkInnerClass(icd);
		}
	}
	
	/**
	 * Matches by class name only. name must not be null.
	 */
	private boolean isDefinedInnerClass(String name) {
		Iterator ii = innerClasses.iterator();
		InnerClassData icd;
		
		while(ii.hasNext()) {
			icd = (InnerClassData)ii.next();
			
			if(name.equals(icd.getClassName()))
				return true;
		}
		
		return false;
	}
	
	/**
	 * Maps 1 to private, 2 to package private, 3 to protected and 4 to public. Any other value
	 * yields "???".
	 */
	private String modifierToString(int m) {
		if(m == 1)
			return "private";
		
		if(m == 2)
			return "package private";
		
		if(m == 3)
			return "protected";
		
		if(m == 4)
			return "public";
		
		return "???";
	}
}
