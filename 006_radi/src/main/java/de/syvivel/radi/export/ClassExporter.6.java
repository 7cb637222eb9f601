package de.syvivel.radi.export;

import de.syvivel.radi.ActionProxy;
import de.syvivel.radi.ComponentData;
import de.syvivel.radi.LayoutData;
import de.syvivel.radi.PopupContainer;
import de.syvivel.radi.events.ListenerData;
import de.syvivel.radi.preferences.Preferences;
import de.syvivel.radi.rbean.PropertyBridge;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Generates Java source text for an exported layout: inner class bodies, outer methods sorted by
 * signature, and insertion of needed imports into the existing import blocks.
 */
public class ClassExporter {
	private Set neededImports;
	LayoutData theLayout;
	ExportData exportData;
	private Vector lines;
	private Vector importBlocks;
	
	/**
	 * Builds the source lines of one inner class: javadoc, declaration, optional JScrollPane
	 * constructor, then the sections chosen in Preferences, and a closing brace.
	 */
	private Vector getInnerClassCode(InnerClassData icd) {
		int[] elements = Preferences.getCodeElements();
		Vector v = new Vector();
		String s;
		
		v.add("");
		v.add(getTab() + "/**");
		v.add(getTab() + " * Class declaration for member " + icd.getComponentData().getName() + ".<br>");
		v.add(getTab() + " * <b>Note:</b> Fields are not valid until the enclosing class is created.");
		v.add(getTab() + " */");
		
		
		//---------------------------------
		//       Class declaration
		//---------------------------------
		
		s = null;
		
		// class access: 1 = private, 2 = default, 3 = protected, 4 = public
		if(icd.isMethodsAbstract()) {
			if(icd.getClassAccess() == 1) {
				s = getTab() + "abstract private";
			}
			else if(icd.getClassAccess() == 2) {
				s = getTab() + "abstract";
			}
			else if(icd.getClassAccess() == 3) {
				s = getTab() + "abstract protected";
			}
			else if(icd.getClassAccess() == 4) {
				s = getTab() + "abstract public";
			}
		}
		else {
			if(icd.getClassAccess() == 1) {
				s = getTab() + "private";
			}
			else if(icd.getClassAccess() == 2) {
				s = getTab();
			}
			else if(icd.getClassAccess() == 3) {
				s = getTab() + "protected";
			}
			else if(icd.getClassAccess() == 4) {
				s = getTab() + "public";
			}
		}
		
		if(icd.isClassStatic()) {
			s = s + " static";
		}
		
		s = s + " class " + icd.getClassName() + " extends " + icd.getExtendsName() + " {";
		
		v.add(s);
		
		
		//---------------------------------
		//   Code extra required by class
		//---------------------------------

		//    JScrollPane bug fix 6371645

		if("JScrollPane".equals(icd.getExtendsName())) {
			// Indentation: class line at one tab, members at two, method bodies at three.
			v.add(getTab() + getTab());				
			
			if(icd.getClassAccess() == 1) {
				s = getTab() + getTab() + "private ";				
			}
			else if(icd.getClassAccess() == 2) {
				s = getTab() + getTab();				
			}
			else if(icd.getClassAccess() == 3) {
				s = getTab() + getTab() + "protected ";
			}
			else if(icd.getClassAccess() == 4) {
				s = getTab() + getTab() + "public ";
			}
			
			s = s + icd.getClassName() + "() {";
			v.add(s);
			
			v.add(getTab() + getTab() + getTab() + "// Setting the viewport to NonCachingViewport fixes");
			v.add(getTab() + getTab() + getTab() + "// Swing bug 6371645.");
			v.add(getTab() + getTab() + getTab() + "setViewport(new NonCachingViewport());");
			v.add(getTab() + getTab() + "}");
		}
		
		
		//---------------------------------
		//             Loop
		//---------------------------------
		
		int j;
		
		// Each entry of getCodeElements() picks one section, and sections are emitted in array
		// order. Only 1 (fields) and 3 (listener and popup methods) produce output here; other
		// values are skipped.
		for(j = 0; j < elements.length; j++) {
			if(elements[j] == 1) {
				//---------------------------------
				//             Fields
				//---------------------------------
				
				Vector fields = icd.getContainerData().getInnerFields(
						exportData.isExportAnonymous(), theLayout.getRBean());
				
				// An empty field list emits nothing, not even the leading blank line.
				if(fields.isEmpty()) {
					continue;
				}
				
				v.add("");
				
				boolean wasComment = false;
				boolean somethingPrinted = false;
				
				Iterator ii = fields.iterator();
	
				while(ii.hasNext()) {
					FieldData fd = (FieldData)ii.next();
					String[] comments = fd.getComments(exportData.isExportAnonymous());
					
					// print comments first
					if(comments != null) {
						// A blank line goes before a commented field unless it is the first field
						// printed. The else branch adds a blank line after a run of commented
						// fields once an uncommented field follows. Fields keep the order of the
						// list and are not sorted.
						if(somethingPrinted) {
							v.add("");
						}
						
						for(int i = 0; i < comments.length; i++) {
							// Null entries inside a comment array are skipped, not printed.
							if(comments[i] == null) {
								continue;
							}
							
							v.add(getTab() + getTab() + comments[i]);
						}
					}
					else if(wasComment) {
						v.add("");
						wasComment = false;
					}
					
					v.add(getTab() + getTab() + 
							getAccessSpecifier(icd.getMemberAccess()) + " " + fd.getType() + " " + 
							fd.getName() + ";");
					
					if(comments != null) {
						wasComment = true;
					}
					
					somethingPrinted = true;
				}
			}
			else if(elements[j] == 3) {
				//---------------------------------------
				//             Listener methods
				//---------------------------------------

				Map signatures = new TreeMap();
				Vector lines = null;
				
				// listener methods
				Vector listeners = icd.getContainerData().getInnerListeners();
				
				if(!listeners.isEmpty()) {
					Iterator ii = listeners.iterator();
					
					// loop through listeners
					while(ii.hasNext()) {
						ListenerData ld = (ListenerData)ii.next();
						
						for(int i = 0; i < ld.getMethodCount(); i++) {
							// Leaf methods are not forwarded and get no generated method.
							if(ld.getForwardMethod()[i] == false) {
								// Ignore, this is a leaf method
								continue;
							}
							
							lines = new Vector();
							
							String signature = ld.getActionMethodSignature(i);
							
							// The first method registered under a signature wins. Listener methods
							// are collected before popup methods, so a popup with the same
							// signature is dropped.
							if(signatures.containsKey(signature)) {
								// method with this signature already exists, ignore
								continue;
							}
							
							signatures.put(signature, lines);
							
							lines.add("");
							
							String[] cmnts = ld.getComments(i, theLayout);
							
							for(int k = 0; k < cmnts.length; k++) {
								lines.add(getTab() + getTab() + cmnts[k]);
							}
							
							// Abstract inner methods are emitted as declarations ending in ";"
							// with no body. Otherwise a stub body is generated that prints its own
							// signature.
							if(icd.isMethodsAbstract()) {
								lines.add(getTab() + getTab() + "abstract " + getAccessSpecifier(icd.getMethodAccess())
										+ " void " + signature + ";");
							}
							else {
								String sig = getAccessSpecifier(icd.getMethodAccess()) + " void " + signature;
								
								lines.add(getTab() + getTab() + sig + " {");
								lines.add(getTab() + getTab() + getTab() + "// TODO code body");
								lines.add(getTab() + getTab() + getTab() + "System.out.println(\"" + sig + 
										" called\");");
								lines.add(getTab() + getTab() + "}");
							}
						}
					}
				}
				
				// popup methods
				Vector popups = icd.getContainerData().getInnerPopupMethods();
				
				if(!popups.isEmpty()) {
					Iterator ii = popups.iterator();
					
					while(ii.hasNext()) {
						PopupContainer pc = (PopupContainer)ii.next();
						lines = new Vector();
						
						String signature = pc.getPopupMethodSignature();
						
						if(signatures.containsKey(signature)) {
							continue;
						}
						
						signatures.put(signature, lines);
						
						lines.add("");
						
						String[] cmnts = pc.getPopupMethodComments();
						
						for(int k = 0; k < cmnts.length; k++) {
							lines.add(getTab() + getTab() + cmnts[k]);
						}
						
						if(icd.isMethodsAbstract()) {
							lines.add(getTab() + getTab() + "abstract void " + signature + ";");
						}
						else {
							String sig = getAccessSpecifier(exportData.getMethodAccess()) + " void " + signature;
							
							lines.add(getTab() + getTab() + sig + " {");
							lines.add(getTab() + getTab() + getTab() + "// TODO code body");
							lines.add(getTab() + getTab() + getTab() + "System.out.println(\"" + sig + 
									" called\");");
							lines.add(getTab() + getTab() + "}");
						}
					}
				}
				
				// add all methods, sorted by signature
				Iterator ii = signatures.values().iterator();
				
				while(ii.hasNext()) {
					// The TreeMap returns values in ascending String order of their signatures, so
					// methods come out sorted no matter which listener or popup they came from.
					lines = (Vector)ii.next();					
					v.addAll(lines);
				}
			}
		}
		
		v.add(getTab() + "}");
		
		return v;
	}
	
	/**
	 * Writes the generated inner class lines in order, one per println.
	 */
	private void printInnerClass(PrintWriter out, InnerClassData icd) throws IOException {
		Iterator ii = getInnerClassCode(icd).iterator();
		
		while(ii.hasNext()) {
			out.println((String)ii.next());
		}
	}
	
	/**
	 * Prints the main or init method, the RBean property bridge methods,
	 * the listener, popup and Action methods of this class, sorted by signature.
	 * 
	 * @param out the writer to print to
	 * @throws IOException
	 */
	private void printOuterMethods(PrintWriter out) throws IOException {
		Map map = new TreeMap();
		String signature = null;
		
		if(exportData.hasMain()) {
			signature = "main(String[] args)";
			
			// main and init are mutually exclusive, and main wins when both are set. Their entries
			// are sorted with the other methods rather than placed first.
			map.put(signature, getMainMethodCode());
		}
		else if(exportData.hasInit()) {
			signature = "init()";
			
			map.put(signature, getInitMethodCode());
		}
		
		// add RBean property bridge methods, if any
		if(theLayout.isRBean()) {
			Vector bridges = theLayout.getRBean().getPropertyBridges();
			
			if(bridges != null && !bridges.isEmpty()) {
				Iterator ii = bridges.iterator();

				while(ii.hasNext()) {
					PropertyBridge pb = (PropertyBridge)ii.next();
					Vector lines = new Vector();

					lines.add("");
					String[] cmnts = pb.getSetterComments();

					for(int j = 0; j < cmnts.length; j++) {
						lines.add(getTab() + cmnts[j]);
					}

					signature = pb.getSetterSignature();
					lines.add(getTab() + signature);

					String[] code = pb.getSetterCode(false);

					for(int j = 0; j < code.length; j++) {
						lines.add(getTab() + getTab() + code[j]);
					}

					lines.add(getTab() + "}");

					// Bridge methods are put without a containsKey check, so a later bridge
					// replaces an earlier entry with the same signature. Listener, popup and
					// Action methods below skip any signature already present, so main/init and
					// bridges take precedence over them.
					map.put(signature, lines);

					lines = new Vector();

					lines.add("");
					cmnts = pb.getGetterComments();

					for(int j = 0; j < cmnts.length; j++) {
						lines.add(getTab() + cmnts[j]);
					}

					signature = pb.getGetterSignature();
					lines.add(getTab() + signature);

					code = pb.getGetterCode(false);

					for(int j = 0; j < code.length; j++) {
						lines.add(getTab() + getTab() + code[j]);
					}

					lines.add(getTab() + "}");

					map.put(signature, lines);
				}
			}
		}
		
		// add listener methods, if any
		Vector listeners = theLayout.getOuterListeners();

		if(!listeners.isEmpty()) {
			Iterator ii = listeners.iterator();

			// loop through listeners
			while(ii.hasNext()) {
				ListenerData ld = (ListenerData)ii.next();

				for(int i = 0; i < ld.getMethodCount(); i++) {
					if(ld.getForwardMethod()[i] == false) {
						// Ignore, this is a leaf method
						continue;
					}

					Vector lines = new Vector();

					signature = ld.getActionMethodSignature(i);

					if(map.containsKey(signature)) {
						// method with this signature already exists, ignore
						continue;
					}

					map.put(signature, lines);

					lines.add("");

					String[] cmnts = ld.getComments(i, theLayout);

					for(int j = 0; j < cmnts.length; j++) {
						lines.add(getTab() + cmnts[j]);
					}

					if(exportData.isAbstract()) {
						lines.add(getTab() + "abstract " + getMethodAccessSpecifier() + signature + ";");
					}
					else {
						lines.add(getTab() + getMethodAccessSpecifier() + signature + " {");
						lines.add(getTab() + getTab() + "// TODO code body");
						lines.add(getTab() + getTab() + "System.out.println(\"" + 
								getMethodAccessSpecifier() + signature + " called\");");
						lines.add(getTab() + "}");
					}
				}
			}
		}
		
		// add popup methods, if any
		Vector popups = theLayout.getOuterPopupMethodPopups();
		
		if(!popups.isEmpty()) {
			Iterator ii = popups.iterator();
			
			while(ii.hasNext()) {
				PopupContainer pc = (PopupContainer)ii.next();
				Vector lines = new Vector();
				
				signature = pc.getPopupMethodSignature();
				
				if(map.containsKey(signature)) {
					continue;
				}
				
				map.put(signature, lines);
				
				lines.add("");
				
				String[] cmnts = pc.getPopupMethodComments();
				
				for(int j = 0; j < cmnts.length; j++) {
					lines.add(getTab() + cmnts[j]);
				}
				
				if(exportData.isAbstract()) {
					lines.add(getTab() + "abstract void " + signature + ";");
				}
				else {
					String sig = getAccessSpecifier(exportData.getMethodAccess()) + " void " + signature;
					
					lines.add(getTab() + sig + " {");
					lines.add(getTab() + getTab() + "// TODO code body");
					lines.add(getTab() + getTab() + "System.out.println(\"" + sig + 
							" called\");");
					lines.add(getTab() + "}");
				}
			}
		}
		
		// add Action methods, if any
		Vector usedActions = theLayout.getUsedActions(true);

		if(!usedActions.isEmpty()) {
			Iterator ii = usedActions.iterator();

			// loop through Action proxies
			while(ii.hasNext()) {
				Vector lines = new Vector();
				ActionProxy ap = (ActionProxy)ii.next();

				String actionName = ap.getActionName();

				if(ap.isForwardEvent()) {
					// The signature includes an ActionEvent parameter only when the proxy forwards
					// the event. The same action name can therefore yield two distinct map keys.
					signature = actionName + "(ActionEvent e)";
				}
				else {
					signature = actionName + "()";
				}

				if(map.containsKey(signature)) {
					// method with this signature already exists, ignore
					continue;
				}

				map.put(signature, lines);

				lines.add("");
				
				// javadoc comment
				Vector components = theLayout.getComponentsForAction(ap.getVariableName());

				lines.add(getTab() + "/**");
				lines.add(getTab() + " * This Action method is forwarded from:<br>");

				int index = 1;
				Iterator jj = components.iterator();

				while(jj.hasNext()) {
					String br = "";

					// Every component line except the last gets a trailing <br>. For example, with
					// 3 components, index 1 and 2 get "<br>" and index 3 gets none.
					if(index++ < components.size()) {
						br = "<br>";
					}

					ComponentData lc = (ComponentData)jj.next();

					lines.add(getTab() + " * " + getTab() + lc.getExportClassName() + " " + lc.getFTPKey() + br);
				}

				if(ap.isForwardEvent()) {
					lines.add(getTab() + " *");
					lines.add(getTab() + " * @param e the original event");
				}

				lines.add(getTab() + " */");

				if(exportData.isAbstract()) {
					lines.add(getTab() + "abstract " + getMethodAccessSpecifier() + signature + ";");
				}
				else {
					lines.add(getTab() + getMethodAccessSpecifier() + signature + " {");
					lines.add(getTab() + getTab() + "// TODO code body");
					lines.add(getTab() + getTab() + "System.out.println(\"" + 
							getMethodAccessSpecifier() + signature + " called\");");
					lines.add(getTab() + "}");
				}
			}
		}
		
		Iterator ii = map.values().iterator();
		
		while(ii.hasNext()) {
			Vector lines = (Vector)ii.next();
			
			Iterator jj = lines.iterator();
			
			while(jj.hasNext()) {
				out.println((String)jj.next());
			}
		}
	}
	
	private void addMissingImports() {
		Iterator ii = neededImports.iterator();
		
		// loop through needed import types
		while(ii.hasNext()) {
			// Imports already present in any block are not added again.
			String importType = ii.next().toString();
			
			if(importExists(importType)) {
				continue;
			}
			
			ImportBlock block = new ImportBlock(importType);
			
			int insertPos = getImportPosition(block);
			
			// -1 means append. The separator is needed only when the current last block belongs to
			// a different package.
			if(insertPos == -1) {
				// insert at end of vector
				if(!importBlocks.isEmpty()) {
					ImportBlock before =
						(ImportBlock)importBlocks.get(importBlocks.size() - 1);
					
					// Empty comment line before block if before
					// is not in same package
					if(!before.isSamePackage(block)) {
						block.insertEmptyCommentLine();
					}
				}
				
				importBlocks.add(block);
				
				continue;
			}
			
			ImportBlock next =
				(ImportBlock)importBlocks.get(insertPos);
			ImportBlock before = null;
			
			if(insertPos > 0) {
				before =
					(ImportBlock)importBlocks.get(insertPos - 1);
			}
			
			// Empty comment line before block if before
			// is not in same package
			if(before != null && !before.isSamePackage(block)) {
				block.insertEmptyCommentLine();
			}
			
			if(next != null) {
				if(next.isSamePackage(block)) {
					// Move empty comment lines
					if(next.hasEmptyCommentLine()) {
						block.commentLines = (Vector)next.commentLines.clone();
						next.commentLines = null;
						next.commentStart = -1;
					}
				}
				else {
					// Empty comment line after block if next
					// is not in same package
					if(!next.hasEmptyCommentLine()) {
						// A following block from another package must be preceded by a separator,
						// so one is added only if none exists yet.
						next.insertEmptyCommentLine();
					}
				}
			}
			else {
				block.insertEmptyCommentLine();
			}
			
			importBlocks.add(insertPos, block);
		}
	}
	
	/**
	 * Returns -1 when there are no blocks or when the last single block is also the final block.
	 * Either way the caller appends. Otherwise it returns the index of the first single block that
	 * sorts after b, or 0 when no single block exists.
	 */
	private int getImportPosition(ImportBlock b) {
		if(importBlocks.isEmpty()) {
			return -1;
		}
		
		ImportBlock lastBlock = null;
		ImportBlock block;
		int lastPosition = 0;
		
		importBlocks.iterator();
		
		for(int i = 0; i < importBlocks.size(); i++) {
			block = (ImportBlock)importBlocks.get(i);
			
			// Blocks that are not single blocks are ignored for ordering and never become the
			// insertion point.
			if(!isSingleBlock(block)) {
				continue;
			}
			
			if(block.compareTo(b) > 0) {
				// block sorts after b
				return i;
			}
			
			lastBlock = block;
			lastPosition = i;
		}
		
		if(lastBlock == null) {
			return 0;
		}
		
		if(lastBlock.equals(importBlocks.get(importBlocks.size() - 1))) {
			// Insert as absolutely last
			return -1;
		}
		
		return lastPosition;
	}
	
	/**
	 * Linear scan across all blocks. Returns true as soon as any block contains the type.
	 */
	private boolean importExists(String s) {
		Iterator ii = importBlocks.iterator();
		
		while(ii.hasNext()) {
			ImportBlock block = (ImportBlock)ii.next();
			
			if(block.containsImportType(s)) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Writes each import block to standard output.
	 */
	private void dumpImports() {
		System.out.println("ImportBlocks:");
		
		Iterator ii = importBlocks.iterator();
		
		while(ii.hasNext()) {
			ImportBlock block = (ImportBlock)ii.next();
			
			System.out.println("  " + block);
		}
	}
}
