package de.syvivel.radi.export;

import de.syvivel.radi.preferences.Preferences;
import java.util.Iterator;
import java.util.Vector;

public class ClassExporter {
	private boolean isMethod;

	/**
	 * children holds the member blocks in order. Every index the position methods return refers
	 * into this Vector.
	 */
	class ClassBlock extends CodeBlock {
		private String name;

		private Vector children;

		// Get the insert position for a new inner class
		int getInnerClassPosition() {
			if(children == null) return -1;

			int index = 0;
			int lastConstructor = -1;
			int lastMethod = -1;
			int lastField = -1;
			int lastInner = -1;

			int firstConstructor = -1;
			int firstMethod = -1;
			int firstField = -1;
			int firstInner = -1;

			Iterator ii = children.iterator();

			while(ii.hasNext()) {
				CodeBlock block = (CodeBlock)ii.next();

				if(block instanceof FieldBlock) {
					// lastField tracks the last field block that closes a statement, so lastField
					// + 1 is the slot just after a complete declaration. For children [field,
					// field, method] where both fields qualify, lastField is 1 and the insert
					// index is 2.
					if(isSingleOrEndStatement(block, block.end)) lastField = index;

					// firstField is set only once, at the first field block: to its index if that
					// block begins a statement, otherwise to -2. The -2 stops later fields from
					// taking first place, and the ">= 0" tests below treat it the same as "no
					// field".
					if(firstField == -1)
						if(isSingleStatement(block, block.start)) firstField = index;
						else firstField = -2;

				} else if(block instanceof ConstructorBlock) {
					if(isSingleOrEndStatement(block, block.end)) lastConstructor = index;

					if(firstConstructor == -1)
						if(isSingleStatement(block, block.start)) firstConstructor = index;
						else firstConstructor = -2;

				} else if(block instanceof MethodBlock) {
					if(isSingleOrEndStatement(block, block.end)) lastMethod = index;

					if(firstMethod == -1)
						if(isSingleStatement(block, block.start)) firstMethod = index;
						else firstMethod = -2;

				} else if(block instanceof ClassBlock) {
					if(isSingleOrEndStatement(block, block.end)) lastInner = index;

					if(firstInner == -1)
						if(isSingleStatement(block, block.start)) firstInner = index;
						else firstInner = -2;
				}

				index++;
			}

			// An existing inner class takes precedence over the preference order. The new class
			// goes right after the last inner class that closes a statement.
			if(lastInner != -1) return lastInner + 1;

			// The branches below only handle positions 0 to 3 of this array. If code 4 is absent,
			// or only appears at a later position, the loop ends and -1 is returned.
			int[] elements = Preferences.getCodeElements();

			// Element codes: 1 = fields, 2 = constructors, 3 = methods, 4 = inner classes
			for(int i = 0; i < elements.length; i++) {
				if(elements[i] == 4) {
					if(i == 0) {
						// First element - or nothing
						for(int j = 0; j < elements.length; j++) {
							// This takes the first block of whichever kind comes earliest in the
							// preference order, so the new class goes in front of everything. Code
							// 4 is included, so firstInner can still be used when no inner class
							// closed a statement.
							if(elements[j] == 2
									&& firstConstructor >= 0)
								return firstConstructor;
							else if(elements[j] == 1
									&& firstField >= 0)
								return firstField;
							else if(elements[j] == 3
									&& firstMethod >= 0)
								return firstMethod;
							else if(elements[j] == 4
									&& firstInner >= 0)
								return firstInner;
						}

						return -1;
					} else if(i == 1) {
						// Some elements may come before
						if(elements[0] == 2) {
							if(lastConstructor != -1)
								return lastConstructor + 1;

						} else if(elements[0] == 3) {
							if(lastMethod != -1)
								return lastMethod + 1;

						} else if(elements[0] == 1) {
							if(lastField != -1)
								return lastField + 1;
						}

						// Fallback: first block of a following element
						for(int j = 1; j < elements.length; j++) {
							if(elements[j] == 2
									&& firstConstructor >= 0)
								return firstConstructor;
							else if(elements[j] == 1
									&& firstField >= 0)
								return firstField;
							else if(elements[j] == 3
									&& firstMethod >= 0)
								return firstMethod;
							else if(elements[j] == 4
									&& firstInner >= 0)
								return firstInner;
						}

						return -1;
					} else if(i == 2) {
						// Some elements may come before
						if(elements[1] == 2) {
							if(lastConstructor != -1)
								return lastConstructor + 1;

							if(elements[0] == 3) {
								if(lastMethod != -1)
									return lastMethod + 1;

							} else if(elements[0] == 1) {
								if(lastField != -1)
									return lastField + 1;
							}
						} else if(elements[1] == 3) {
							if(lastMethod != -1)
								return lastMethod + 1;

							if(elements[0] == 2) {
								if(lastConstructor != -1)
									return lastConstructor + 1;

							} else if(elements[0] == 1) {
								if(lastField != -1)
									return lastField + 1;
							}
						} else if(elements[1] == 1) {
							if(lastField != -1)
								return lastField + 1;

							if(elements[0] == 2) {
								if(lastConstructor != -1)
									return lastConstructor + 1;

							} else if(elements[0] == 3) {
								if(lastMethod != -1)
									return lastMethod + 1;
							}
						}

						// Fallback: Ignore elements in between
						for(int j = 2; j < elements.length; j++) {
							if(elements[j] == 2
									&& firstConstructor >= 0)
								return firstConstructor;
							else if(elements[j] == 1
									&& firstField >= 0)
								return firstField;
							else if(elements[j] == 3
									&& firstMethod >= 0)
								return firstMethod;
							else if(elements[j] == 4
									&& firstInner >= 0)
								return firstInner;
						}

						return -1;
					} else if(i == 3) {
						// Last element - nothing to do
						return -1;
					}
				}
			}

			return -1;
		}

		// Get the insert position for a new method
		int getMethodPosition(MethodBlock mblock) {
			// -1 from these position methods means no slot could be chosen from the existing
			// children, including when children is null.
			if(children == null) return -1;

			int index = 0;
			int lastConstructor = -1;
			int lastMethod = -1;
			int lastField = -1;
			int lastInner = -1;

			int firstConstructor = -1;
			int firstMethod = -1;
			int firstField = -1;
			int firstInner = -1;

			Iterator ii = children.iterator();

			while(ii.hasNext()) {
				CodeBlock block = (CodeBlock)ii.next();

				if(block instanceof MethodBlock) {
					// A method that starts a statement but does not end one still counts:
					// lastMethod becomes index - 1, so the new method goes in front of it. At
					// index 0 this gives -1, the same value as "no method seen".
					if(isSingleOrEndStatement(block, block.end))
						lastMethod = index;
					else if(isSingleStatement(block, block.start))
						lastMethod = index - 1;

					if(firstMethod == -1)
						if(isSingleStatement(block, block.start))
							firstMethod = index;
						else
							firstMethod = -2;

				} else if(block instanceof FieldBlock) {
					if(isSingleOrEndStatement(block, block.end)) lastField = index;

					if(firstField == -1)
						if(isSingleStatement(block, block.start)) firstField = index;
						else firstField = -2;

				} else if(block instanceof ConstructorBlock) {
					if(isSingleOrEndStatement(block, block.end)) lastConstructor = index;

					if(firstConstructor == -1)
						if(isSingleStatement(block, block.start)) firstConstructor = index;
						else firstConstructor = -2;

				} else if(block instanceof ClassBlock) {
					if(isSingleOrEndStatement(block, block.end)) lastInner = index;

					if(firstInner == -1)
						if(isSingleStatement(block, block.start)) firstInner = index;
						else firstInner = -2;
				}

				index++;
			}

			// Methods stay grouped. Once a complete method is known, the new one goes right after
			// it, whatever the preference order says.
			if(lastMethod != -1) return lastMethod + 1;

			int[] elements = Preferences.getCodeElements();

			// Element codes: 1 = fields, 2 = constructors, 3 = methods, 4 = inner classes
			for(int i = 0; i < elements.length; i++) {
				if(elements[i] == 3) {
					if(i == 0) {
						// First element - or nothing
						for(int j = 0; j < elements.length; j++) {
							if(elements[j] == 2
									&& firstConstructor >= 0)
								return firstConstructor;
							else if(elements[j] == 1
									&& firstField >= 0)
								return firstField;
							else if(elements[j] == 3
									&& firstMethod >= 0)
								return firstMethod;
							else if(elements[j] == 4
									&& firstInner >= 0)
								return firstInner;
						}

						return -1;
					} else if(i == 1) {
						// Some elements may come before
						if(elements[0] == 2) {
							if(lastConstructor != -1)
								return lastConstructor + 1;

						} else if(elements[0] == 1) {
							if(lastField != -1)
								return lastField + 1;

						} else if(elements[0] == 4) {
							if(lastInner != -1)
								return lastInner + 1;
						}

						// Fallback: first block of a following element
						for(int j = 1; j < elements.length; j++) {
							if(elements[j] == 2
									&& firstConstructor >= 0)
								return firstConstructor;
							else if(elements[j] == 1
									&& firstField >= 0)
								return firstField;
							else if(elements[j] == 3
									&& firstMethod >= 0)
								return firstMethod;
							else if(elements[j] == 4
									&& firstInner >= 0)
								return firstInner;
						}

						return -1;
					} else if(i == 2) {
						// Some elements may come before
						if(elements[1] == 2) {
							if(lastConstructor != -1)
								return lastConstructor + 1;

							if(elements[0] == 1) {
								if(lastField != -1) return lastField + 1;

							} else if(elements[0] == 4) {
								if(lastInner != -1) return lastInner + 1;
							}
						} else if(elements[1] == 1) {
							if(lastField != -1) return lastField + 1;

							if(elements[0] == 2) {
								if(lastConstructor != -1) return lastConstructor + 1;

							} else if(elements[0] == 4) {
								if(lastInner != -1) return lastInner + 1;
							}
						} else if(elements[1] == 4) {
							if(lastInner != -1) return lastInner + 1;

							if(elements[0] == 2) {
								if(lastConstructor != -1) return lastConstructor + 1;

							} else if(elements[0] == 1) {
								if(lastField != -1) return lastField + 1;
							}
						}

						// Fallback: Ignore elements in between
						for(int j = 2; j < elements.length; j++) {
							if(elements[j] == 2
									&& firstConstructor >= 0)
								return firstConstructor;
							else if(elements[j] == 1
									&& firstField >= 0)
								return firstField;
							else if(elements[j] == 3
									&& firstMethod >= 0)
								return firstMethod;
							else if(elements[j] == 4
									&& firstInner >= 0)
								return firstInner;
						}

						return -1;
					} else if(i == 3) {
						// Last element - nothing to do
						return -1;
					}
				}
			}

			return -1;
		}

		// Get the insert position for a new constructor
		int getConstructorPosition() {
			// Constructors are not tracked here. A new constructor is placed only relative to
			// fields, methods and inner classes, never after an existing constructor.
			if(children == null) return -1;

			int index = 0;
			int lastMethod = -1;
			int lastField = -1;
			int lastInner = -1;

			int firstMethod = -1;
			int firstField = -1;
			int firstInner = -1;

			Iterator ii = children.iterator();

			while(ii.hasNext()) {
				CodeBlock block = (CodeBlock)ii.next();

				if(block instanceof FieldBlock) {
					if(isSingleOrEndStatement(block, block.end)) lastField = index;

					if(firstField == -1)
						if(isSingleStatement(block, block.start)) firstField = index;
						else firstField = -2;

				} else if(block.isMethod()) {
					if(isSingleOrEndStatement(block, block.end)) lastMethod = index;

					if(firstMethod == -1)
						if(isSingleStatement(block, block.start)) firstMethod = index;
						else firstMethod = -2;

				} else if(block.isInnerClass()) {
					if(isSingleOrEndStatement(block, block.end)) lastInner = index;

					if(firstInner == -1)
						if(isSingleStatement(block, block.start)) firstInner = index;
						else firstInner = -2;
				}

				index++;
			}

			int[] elements = Preferences.getCodeElements();

			// Element codes: 1 = fields, 2 = constructors, 3 = methods, 4 = inner classes
			for(int i = 0; i < elements.length; i++) {
				if(elements[i] == 2) {
					if(i == 0) {
						// First element - or nothing
						for(int j = 1; j < elements.length; j++) {
							if(elements[j] == 3
									&& firstMethod >= 0)
								return firstMethod;
							else if(elements[j] == 1
									&& firstField >= 0)
								return firstField;
							else if(elements[j] == 4
									&& firstInner >= 0)
								return firstInner;
						}

						return -1;
					} else if(i == 1) {
						// One element may come before
						if(elements[0] == 3) {
							if(lastMethod != -1) return lastMethod + 1;

						} else if(elements[0] == 1) {
							if(lastField != -1) return lastField + 1;

						} else if(elements[0] == 4) {
							if(lastInner != -1) return lastInner + 1;
						}

						// Fallback: first block of a following element
						for(int j = 2; j < elements.length; j++) {
							if(elements[j] == 3
									&& firstMethod >= 0)
								return firstMethod;
							else if(elements[j] == 1
									&& firstField >= 0)
								return firstField;
							else if(elements[j] == 4
									&& firstInner >= 0)
								return firstInner;
						}

						return -1;
					} else if(i == 2) {
						// Two elements may come before
						if(elements[1] == 3) {
							if(lastMethod != -1) return lastMethod + 1;

							if(elements[0] == 1) {
								if(lastField != -1) return lastField + 1;

							} else if(elements[0] == 4) {
								if(lastInner != -1) return lastInner + 1;
							}
						} else if(elements[1] == 1) {
							if(lastField != -1) return lastField + 1;

							if(elements[0] == 3) {
								if(lastMethod != -1) return lastMethod + 1;

							} else if(elements[0] == 4) {
								if(lastInner != -1) return lastInner + 1;
							}
						} else if(elements[1] == 4) {
							if(lastInner != -1) return lastInner + 1;

							if(elements[0] == 3) {
								if(lastMethod != -1) return lastMethod + 1;

							} else if(elements[0] == 1) {
								if(lastField != -1) return lastField + 1;
							}
						}

						// Fallback: Ignore elements in between
						for(int j = 3; j < elements.length; j++) {
							if(elements[j] == 3
									&& firstMethod >= 0)
								return firstMethod;
							else if(elements[j] == 1
									&& firstField >= 0)
								return firstField;
							else if(elements[j] == 4
									&& firstInner >= 0)
								return firstInner;
						}

						return -1;
					} else if(i == 3) {
						// Last element - nothing to do
						return -1;
					}
				}
			}

			return -1;
		}

		// Get the insert position for a new main method or init method
		int getMainOrInitPosition() {
			if(children == null) return -1;

			int index = 0;
			int lastConstructor = -1;
			int lastField = -1;
			int lastInner = -1;

			int firstConstructor = -1;
			int firstField = -1;
			int firstInner = -1;

			Iterator ii = children.iterator();

			while(ii.hasNext()) {
				CodeBlock block = (CodeBlock)ii.next();

				// The first method block that begins a statement is returned at once, so main or
				// init goes in front of all other methods. Method blocks that don't begin a
				// statement are skipped.
				if(block instanceof MethodBlock) {
					// We have other methods - insert here
					if(isSingleStatement(block, block.start))
						return index;

				} else if(block instanceof ConstructorBlock) {
					if(isSingleOrEndStatement(block, block.end)) lastConstructor = index;

					if(firstConstructor == -1)
						if(isSingleStatement(block, block.start)) firstConstructor = index;
						else firstConstructor = -2;

				} else if(block instanceof FieldBlock) {
					if(isSingleOrEndStatement(block, block.end)) lastField = index;

					if(firstField == -1)
						if(isSingleStatement(block, block.start)) firstField = index;
						else firstField = -2;

				} else if(block instanceof ClassBlock) {
					if(isSingleOrEndStatement(block, block.end)) lastInner = index;

					if(firstInner == -1)
						if(isSingleStatement(block, block.start)) firstInner = index;
						else firstInner = -2;
				}

				index++;
			}

			// This is reached only when no method block qualified. Placement then follows the slot
			// of code 3 in the preferences.
			int[] elements = Preferences.getCodeElements();

			// Element codes: 1 = fields, 2 = constructors, 3 = methods, 4 = inner classes
			for(int i = 0; i < elements.length; i++) {
				if(elements[i] == 3) {
					if(i == 0) {
						// First element - or nothing
						for(int j = 1; j < elements.length; j++) {
							if(elements[j] == 2
									&& firstConstructor >= 0)
								return firstConstructor;
							else if(elements[j] == 1
									&& firstField >= 0)
								return firstField;
							else if(elements[j] == 4
									&& firstInner >= 0)
								return firstInner;
						}

						return -1;
					} else if(i == 1) {
						// One element may come before
						if(elements[0] == 2) {
							if(lastConstructor != -1) return lastConstructor + 1;

						} else if(elements[0] == 1) {
							if(lastField != -1) return lastField + 1;

						} else if(elements[0] == 4) {
							if(lastInner != -1) return lastInner + 1;
						}

						// Fallback: first block of a following element
						for(int j = 2; j < elements.length; j++) {
							if(elements[j] == 2
									&& firstConstructor >= 0)
								return firstConstructor;
							else if(elements[j] == 1
									&& firstField >= 0)
								return firstField;
							else if(elements[j] == 4
									&& firstInner >= 0)
								return firstInner;
						}

						return -1;
					} else if(i == 2) {
						// Two elements may come before
						if(elements[1] == 2) {
							if(lastConstructor != -1) return lastConstructor + 1;

							if(elements[0] == 1) {
								if(lastField != -1) return lastField + 1;

							} else if(elements[0] == 4) {
								if(lastInner != -1) return lastInner + 1;
							}
						} else if(elements[1] == 1) {
							if(lastField != -1) return lastField + 1;

							if(elements[0] == 2) {
								if(lastConstructor != -1) return lastConstructor + 1;

							} else if(elements[0] == 4) {
								if(lastInner != -1) return lastInner + 1;
							}
						} else if(elements[1] == 4) {
							if(lastInner != -1) return lastInner + 1;

							if(elements[0] == 2) {
								if(lastConstructor != -1) return lastConstructor + 1;

							} else if(elements[0] == 1) {
								if(lastField != -1) return lastField + 1;
							}
						}

						// Fallback: Ignore elements in between
						for(int j = 3; j < elements.length; j++) {
							if(elements[j] == 2
									&& firstConstructor >= 0)
								return firstConstructor;
							else if(elements[j] == 1
									&& firstField >= 0)
								return firstField;
							else if(elements[j] == 4
									&& firstInner >= 0)
								return firstInner;
						}

						return -1;
					} else if(i == 3) {
						// Last element - nothing to do
						return -1;
					}
				}
			}

			return -1;
		}

		// Check if a field of given name and type already exists
		boolean fieldExists(String cname, String ctype)
				throws ParseException {
			// Nested inner classes are searched too, so a matching field in any inner class also
			// returns true.
			if(children == null) return false;

			Iterator ii = children.iterator();

			while(ii.hasNext()) {
				CodeBlock block = (CodeBlock)ii.next();

				if(block instanceof FieldBlock) {
					if(((FieldBlock)block).names.contains(cname)
							&& ((FieldBlock)block).type.equals(ctype))
						return true;

				} else if(block instanceof ClassBlock) {
					if(((ClassBlock)block).fieldExists(cname, ctype))
						return true;
				}
			}

			return false;
		}

		/*
		 * Looks for a field declaration containing name n:
		 * 
		 * IF it has type t:
		 * 		return -1 (caller should do nothing)
		 * ELSE IF it declares only this name:
		 * 		its type is changed to t and -1 is returned
		 * ELSE:
		 * 		the name is removed from the declaration and the index
		 * 		after it is returned (-2 if it was the last child)
		 * If no such declaration exists, -2 is returned.
		 */
		int fieldExists(String t, String n, boolean dummy)
				throws ParseException {
			// Unlike the two-argument overload, this one does not descend into inner classes. A
			// null children list gives -2, the same as "no such declaration".
			if(children == null) return -2;

			int index = 0;

			Iterator ii = children.iterator();

			while(ii.hasNext()) {
				CodeBlock block = (CodeBlock)ii.next();

				// The match is by name first. The type only decides which of the three outcomes
				// applies.
				if(block instanceof FieldBlock &&
						((FieldBlock)block).names.contains(n)) {
					if(((FieldBlock)block).type.equals(t))
						// Don't add a new field
						return -1;

					// So types differ
					if(((FieldBlock)block).names.size() == 1) {
						// Just update type
						((FieldBlock)block).updateFieldType(t);
						
						return -1;
					}
					
					// Several names declared - remove this one
					((FieldBlock)block).removeFieldName(n);
					
					if(index == children.size() - 1)
						// We're done
						return -2;
					
					// index + 1 is the child right after the shortened declaration.
					return index + 1;
				}

				index++;
			}

			return -2;
		}

		
		///////////////////////////////////////////////////////
		//
		// Handle deletes
		//
		///////////////////////////////////////////////////////

		// Remove a main(String[]) method
		void removeMainMethod() {
			if(children == null || children.isEmpty()) return;

			Iterator ii = children.iterator();
			MethodBlock mb;

			while(ii.hasNext()) {
				CodeBlock block = (CodeBlock)ii.next();
				if(!(block instanceof MethodBlock)) continue;

				mb = (MethodBlock)block;
				if("main".equals(mb.name)
						&& mb.argumentTypes != null
						&& mb.argumentTypes.size() == 1
						&& "String[]".equals(mb.argumentTypes.get(0))) {
					// checkBeforeRemoval runs while the block is still in children.
					mb.checkBeforeRemoval();
					ii.remove();
					// Only the first matching method is removed.
					break;
				}
			}
		}

		// Remove an init() method
		void removeInitMethod() {
			if(children == null || children.isEmpty()) return;

			Iterator ii = children.iterator();
			MethodBlock mb;

			while(ii.hasNext()) {
				CodeBlock block = (CodeBlock)ii.next();
				if(!(block instanceof MethodBlock)) continue;

				mb = (MethodBlock)block;
				// A null argumentTypes stands for an empty argument list, as in removeMethod,
				// where an empty aType matches it.
				if("init".equals(mb.name)
						&& mb.argumentTypes == null
						&& "void".equals(mb.returnType)) {
					mb.checkBeforeRemoval();
					ii.remove();
					break;
				}
			}
		}

		// Remove a method
		void removeMethod(String rType, String mName, String aType) {
			if(children == null || children.isEmpty()) return;

			Iterator ii = children.iterator();
			MethodBlock mb;

			while(ii.hasNext()) {
				CodeBlock block = (CodeBlock)ii.next();
				if(!(block instanceof MethodBlock)) continue;

				mb = (MethodBlock)block;
				// An empty aType matches only methods without arguments. Any other aType matches
				// only methods with exactly one argument of that type, so methods with two or more
				// arguments are never removed here.
				if(mName.equals(mb.name)
						&& rType.equals(mb.returnType)
						&& ("".equals(aType) && mb.argumentTypes == null
						|| !"".equals(aType) && mb.argumentTypes != null
						&& (!"".equals(aType)
								&& mb.argumentTypes.size() == 1
								&& aType.equals(mb.argumentTypes.get(0))))) {
					mb.checkBeforeRemoval();
					ii.remove();
					break;
				}
			}
		}

		// Remove a field
		void removeField(String fType, String fName) {
			if(children == null || children.isEmpty()) return;

			Iterator ii = children.iterator();
			FieldBlock fb;

			while(ii.hasNext()) {
				CodeBlock block = (CodeBlock)ii.next();
				if(!(block instanceof FieldBlock)) continue;

				fb = (FieldBlock)block;
				// The whole declaration is dropped, including any other names it declares. For
				// example, removing b from "int a, b;" also removes a.
				if(fb.names.contains(fName)
						&& fType.equals(fb.type)) {
					ii.remove();
					break;
				}
			}
		}

	}

}
