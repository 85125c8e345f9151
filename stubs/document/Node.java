// Stand-in for the Sparta XML parser's Node (the copy bundled in pinyin4j), under the name w0_2 kind 11 uses.
package document;

public class Node {
}
