package de.syvivel.radi.export;

import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Stack;
import java.util.Vector;

public class ClassExporter {
	private Vector lines;
	private Vector outLines;
	
	private Stack currentClass;
	private CodeBlock topClass;
	
	private Vector mainBlocks;
	private Vector importBlocks;
	
	private int linePrinted;
	private int lastPrintedLine;
	
	class ClassBlock extends CodeBlock {
		// positions start & end are zero based
		
		private String name;
		private String extendsType;
		private Vector children;
		private Vector implementing;
		private Vector modifiers;
		private int endLineNr = -1;
		protected String endLine;
		
		// Called when source line nr is split into two lines:
		// left is the first part, right the second part.
		// Updates the code lines and line numbers of the
		// affected blocks
		private void checkBreakLine(int nr, String left, String right) {
			
			Iterator ii;
			CodeBlock block;
			
			// iterate over (main) import sections
			ii = importBlocks.iterator();
			
			// Import blocks only get their code lines updated here. Their line numbers are never
			// shifted.
			while(ii.hasNext()) {
				block = (CodeBlock)ii.next();
				
				if(block.equals(this)) continue;
				
				if(block.start == nr && block.end == nr) {
					// this is an inline import
					// keep either left or right part of line
					// depending on if the block is on the left
					// or right side
					
					if(block.isLeftSide(left)) {
						block.codeLines.clear();
						block.codeLines.add(left);
					} else {
						block.codeLines.clear();
						block.codeLines.add(right);
					}
				
				} else if(block.start == nr) {
					block.codeLines.remove(0);
					block.codeLines.add(0, right);

				} else if(block.end == nr) {
					block.codeLines.remove(block.codeLines.size() - 1);
					block.codeLines.add(left);
				}
			}
			
			boolean classBlockUpdated;
			
			// iterate over all blocks (incl. inner classes)
			ii = ((ClassBlock)topClass).getAllBlocks().iterator();
			
			while(ii.hasNext()) {
				block = (CodeBlock)ii.next();
				
				if(block.equals(this)) continue;
				
				classBlockUpdated = false;
				
				if(block instanceof ClassBlock) {
					// A class whose closing line is split ends on the right part. Its parent takes
					// the closing line, so that line moves to nr + 1.
					if(((ClassBlock)block).endLineNr == nr) {
						if(block.equals(getParent())) {
							// Inner block split - increase line nr of parent block
							// so position of block end refers to new line
							((ClassBlock)block).endLine = right;
							((ClassBlock)block).endLineNr++;
							
							// Stops the later endLineNr > nr check from shifting this class end a
							// second time.
							classBlockUpdated = true;
						} else {
							((ClassBlock)block).endLine = left;
						}
					}
				}
				
				if(block.start == nr && block.end == nr) {
					// this is an inline entry (method, import)
					// keep either left or right part of line
					// depending on if the block is on the left
					// or right side
					
					if(block.isLeftSide(left)) {
						block.codeLines.clear();
						block.codeLines.add(left);
					} else {
						block.codeLines.clear();
						block.codeLines.add(right);
						
						// block is a right sided entry
						// adjust its line numbers
						// so they refer to next line
						
						block.start++;
						block.end++;
						
						// -1 means no comment, so it must stay -1 rather than become 0.
						if(block.commentStart != -1)
							block.commentStart++;
					}
					// Continuing here also skips the endLineNr shift at the bottom of the loop.
					continue;
				
				} else if(block.start == nr) {
					block.codeLines.remove(0);
					block.codeLines.add(0, right);
					
					// adjust line numbers
					block.start++;
					block.end++;
					
					if(block.commentStart != -1)
						block.commentStart++;
					continue;
					
				} else if(block.end == nr) {
					block.codeLines.remove(block.codeLines.size() - 1);
					block.codeLines.add(left);
					continue;
					
				} else if(block.start > nr) {
					// enlarging line has changed
					// start and end position
					// of this block
					block.start++;
					block.end++;
					
					if(block.commentStart != -1)
						block.commentStart++;
				}
				
				// Example: split at nr = 5 and a class ending on line 9 now ends on line 10.
				if(! classBlockUpdated && block instanceof ClassBlock) {
					if(((ClassBlock)block).endLineNr > nr)
						((ClassBlock)block).endLineNr++;
				}
			}
		}
		
		/**
		 * Shifts every block at or below nr down by one line, as if a line had been inserted
		 * before nr. Example: nr = 10 turns a block spanning 10..12 into 11..13.
		 */
		void incLineNumbers(int nr) {
			Iterator ii;
			CodeBlock block;
			
			ii = ((ClassBlock)topClass).getAllBlocks().iterator();
			
			while(ii.hasNext()) {
				block = (CodeBlock)ii.next();
				
				if(block.equals(this)) continue;
				
				if(block.start >= nr) {
					block.start++;
					block.end++;
					
					if(block.commentStart != -1)
						block.commentStart++;
				}
				
				if(block instanceof ClassBlock) {
					if(((ClassBlock)block).endLineNr >= nr)
						((ClassBlock)block).endLineNr++;
				}
			}
			
			// adjust the main blocks as well
			
			ii = mainBlocks.iterator();
			
			while(ii.hasNext()) {
				block = (CodeBlock)ii.next();
				
				if(block.equals(this)) continue;
				
				if(block.start >= nr) {
					block.start++;
					block.end++;
					
					if(block.commentStart != -1)
						block.commentStart++;
				}
			}
		}
		
		/**
		 * Assumes this class is on top of currentClass. nr must be a valid index into lines.
		 */
		void setEndLine(int nr) throws ParseException {
			currentClass.pop();
			
			endLineNr = nr;
			endLine = (String)lines.get(nr);
		}
		
		/**
		 * Depth-first search that returns the first class whose name matches, including this one.
		 */
		ClassBlock getClassBlock(String n) {
			if(name.equals(n)) return this;

			if(children == null) return null;
			
			// search recursively
			Iterator ii = children.iterator();
			CodeBlock block, found;
			
			while(ii.hasNext()) {
				block = (CodeBlock)ii.next();
				
				if(! (block instanceof ClassBlock)) continue;
				
				found = ((ClassBlock)block).getClassBlock(n);
				
				if(found != null) return (ClassBlock)found;
			}
			
			return null;
		}
		
		protected void printTestChildren() {
			if(children != null && ! children.isEmpty()) {
				Iterator ii = children.iterator();
				CodeBlock child;

				while(ii.hasNext()) {
					child = (CodeBlock)ii.next();

					child.printTestLines();
				}
			}
			
			// A class with no recorded end line prints only its children.
			if(endLine == null) return;
			
			// Guards against printing a closing line twice when several blocks end on the same
			// line.
			if(lastPrintedLine == endLineNr) return;
			
			// A class that opens and closes on one line cannot hold comments before its closing
			// line.
			if(endLineNr != start) {
				// there might be comments
				int commentStart = findCommentStart(endLineNr - 1);
				
				if(commentStart < endLineNr && commentStart != -1) {
					Object line;
					
					for(int i = commentStart; i < endLineNr; i++) {
						line = lines.get(i);
						
						// linePrinted and outLines mirror everything written to the console.
						linePrinted++;
						System.out.println(line);
						
						outLines.add(line);
					}
				}
			}
			
			linePrinted++;
			System.out.println(endLine);

			outLines.add(endLine);
			
			lastPrintedLine = endLineNr;
		}

		protected void printChildren(PrintWriter out) {
			if(children != null && ! children.isEmpty()) {
				Iterator ii = children.iterator();
				CodeBlock child;

				while(ii.hasNext()) {
					child = (CodeBlock)ii.next();

					child.printLines(out);
				}
			}
			
			if(endLine == null) return;
			
			if(lastPrintedLine == endLineNr) return;
			
			if(endLineNr != start) {
				// there might be comments
				int commentStart = findCommentStart(endLineNr - 1);
				
				if(commentStart < endLineNr && commentStart != -1) {
					Object line;
					
					for(int i = commentStart; i < endLineNr; i++) {
						line = lines.get(i);
						
						out.println(line);
					}
				}
			}
			
			out.println(endLine);

			lastPrintedLine = endLineNr;
		}
		
		// returns modifiers, "class", name and the
		// extends and implements parts
		String getClassSignature() {
			StringBuffer buff = new StringBuffer();
			
			if(modifiers != null) {
				for(int i = 0; i < modifiers.size(); i++)
					buff.append(modifiers.get(i) + " ");
			}
			
			buff.append("class ");
			buff.append(name + (extendsType == null ? "" : " extends " + extendsType) +
					(implementing == null ? "" : " implements "));
			
			if(implementing != null) {
				for(int i = 0; i < implementing.size(); i++) {
					buff.append(implementing.get(i));
					
					if(i < implementing.size() - 1)
						buff.append(", ");
				}
			}
			
			return buff.toString();
		}
		
		// returns modifiers, "class" and name
		// without types
		protected Vector getSignatureTokens() {
			Vector tokens = new Vector();
			
			if(modifiers != null) {
				for(int i = 0; i < modifiers.size(); i++)
					tokens.add(modifiers.get(i));
			}
			
			tokens.add("class");
			
			tokens.add(name);
			
			return tokens;
		}
		
		// returns modifiers, "class" and name
		// including the extends type
		protected Vector getCompleteSignatureTokens() {
			Vector tokens = new Vector();
			
			if(modifiers != null) {
				for(int i = 0; i < modifiers.size(); i++)
					tokens.add(modifiers.get(i));
			}
			
			tokens.add("class");
			
			tokens.add(name);
			
			if(extendsType != null) {
				tokens.add("extends");
				tokens.add(extendsType);
			}
			
			return tokens;
		}

		public String toString() {
			StringBuffer buff = new StringBuffer("ClassBlock[" +
							(parent == null ? "main class: " : "inner class: "));

			if(modifiers != null) {
				for(int i = 0; i < modifiers.size(); i++)
					buff.append(modifiers.get(i) + " ");
			}

			buff.append(name + (extendsType == null ? "" : " extends " + extendsType) +
					(implementing == null ? "" : " implements "));
			
			if(implementing != null) {
				for(int i = 0; i < implementing.size(); i++) {
					buff.append(implementing.get(i));

					if(i < implementing.size() - 1)
						buff.append(", ");
				}
			}
			
			buff.append("] (" + start + "/" + end + "/" + endLineNr + ")");
			
			return buff.toString();
		}
	}

	class Token {
		private String token;
		private int position;

		Token(String token, int position) {
			this.token = token;
			this.position = position;
		}
		
		public String getToken() {
			return token;
		}
		
		public int getPosition() {
			return position;
		}
		
		public String toString() {
			return token;
		}
	}

}
